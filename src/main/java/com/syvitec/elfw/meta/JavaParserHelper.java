/*
 * Parses one Java source file with JavaParser and reads framework metadata from its syntax tree.
 * It covers Spring stereotype and injection annotations, the ElService, ElDto and ElDescription
 * annotations, Javadoc tags, supertypes and parameter signatures. Many queries come as a set of
 * overloads: no argument works on the primary type, a String picks a top-level type by simple
 * name, and a TypeDeclaration does the actual work. Type names written in the source are turned
 * into qualified names by getClassFullName, using the same unit's single-type imports and package
 * declaration. Annotation and Javadoc readers return EMPTY_VALUE rather than null when nothing is
 * found.
 */
package com.syvitec.elfw.meta;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Problem;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.comments.Comment;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.ReferenceType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.javadoc.Javadoc;
import com.github.javaparser.javadoc.JavadocBlockTag;
import com.github.javaparser.javadoc.description.JavadocDescription;
import com.syvitec.elfw.annotation.ElDescription;
import com.syvitec.elfw.annotation.ElDto;
import com.syvitec.elfw.annotation.ElService;
import com.syvitec.elfw.exception.ElException;

import java.io.File;
import java.lang.annotation.Annotation;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Controller;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Queries read the parsed unit from the inherited compilatioUnit field and only inspect the tree,
 * never changing it.
 */
public class JavaParserHelper extends CompilationUnitWrapper<CompilationUnit> {
	
	private static final String PACKAGE_SEPARATOR = ".";
	/**
	 * Joins parameter types and string-array annotation values; each join loop appends it after
	 * every item and then trims the last one.
	 */
	private static final String PARAMETER_SEPARATOR = ",";
	private static final String JAVADOC_BLOCK_TAG_SEPARATOR = ":";
	/**
	 * Returned for every absent result instead of null, so callers can compare with equals without
	 * a null check.
	 */
	public static final String EMPTY_VALUE = "";
	
	public JavaParserHelper(String path) {
		super(path);
	}

	public JavaParserHelper(String dirPath, String classPackageName) {
		super(dirPath, classPackageName);
	}

	@Override
	protected CompilationUnit createCompilationUnit(String path) throws Exception {
		
		// Input is read as UTF-8 and the newest language level is accepted so recent syntax
		// parses; unicode escapes are translated before lexing.
		ParserConfiguration configuration = new ParserConfiguration();
		configuration.setCharacterEncoding(Charset.forName("UTF-8"));
		configuration.setLanguageLevel(ParserConfiguration.LanguageLevel.BLEEDING_EDGE);
		configuration.setPreprocessUnicodeEscapes(true);
		
		JavaParser javaParser = new JavaParser(configuration);
		ParseResult<CompilationUnit> parseResult = javaParser.parse(new File(path));
		
		Optional<CompilationUnit> optCompUnit = parseResult.getResult();
		// Success needs both the flag and a result, so a partial tree from a parse with problems
		// is not used.
		if(parseResult.isSuccessful() && optCompUnit.isPresent()) {
            return optCompUnit.get();
        }
		
		// Only the first reported problem is surfaced: its message replaces the generic one, and
		// its cause, when present, is chained into the ElException.
		String errMsg = String.format("An error has occurred while parsing %s", path);
		if(parseResult.getProblems() != null && !parseResult.getProblems().isEmpty()) {
			Problem problem = parseResult.getProblem(0);
			errMsg = problem.getMessage();
			Optional<Throwable> optCause = problem.getCause();
			if(optCause.isPresent()) {
				throw new ElException(errMsg, optCause.get());
			}
		}
		throw new ElException(errMsg);
	}
	
	/**
	 * The primary type is the one whose name matches the parsed file's name; when there is none, a
	 * blank declaration is used instead of an empty Optional, so annotation checks give false and
	 * member lists are empty.
	 */
	private TypeDeclaration<?> _getPrimaryType() {
		Optional<TypeDeclaration<?>> optType = compilatioUnit.getPrimaryType();
		return optType.isPresent() ? optType.get() : new ClassOrInterfaceDeclaration();
	}
	
	/**
	 * Searches only top-level types by simple name and takes the first match; an unknown name gets
	 * the same blank fallback as _getPrimaryType.
	 */
	private TypeDeclaration<?> _getTypeByName(String name) {
		NodeList<TypeDeclaration<?>> types = compilatioUnit.getTypes();
		for(TypeDeclaration<?> type : types) {
			if(name.equals(type.getNameAsString())) {
				return type; 
			}
		}
		return new ClassOrInterfaceDeclaration(); 
	}
	
	/**
	 * Lists top-level types in declaration order; nested types are not included.
	 */
	public String[] getClassNames() {
		List<String> classNames = new ArrayList<String>();
		NodeList<TypeDeclaration<?>> types = compilatioUnit.getTypes();
		for(TypeDeclaration<?> type : types) {
			classNames.add(type.getNameAsString());
		}
		return classNames.toArray(new String[classNames.size()]);
	}

	public String getClassName() {
		return _getPrimaryType().getNameAsString();
	}
	
	public boolean isComponent() {
		return isComponent(_getPrimaryType());
	}
	
	/**
	 * String overloads like this one resolve the name through _getTypeByName, so an unknown class
	 * name gives false rather than an exception.
	 */
	public boolean isComponent(String className) {
		return isComponent(_getTypeByName(className));
	}
	
	/**
	 * getAnnotationByClass matches the annotation by its name in the source, so the check works on
	 * the parsed text without loading the annotated class.
	 */
	public boolean isComponent(TypeDeclaration<?> type) {
		return type.getAnnotationByClass(Component.class).isPresent();
	}
	
	public boolean isController() {
		return isController(_getPrimaryType());
	}
	
	public boolean isController(String className) {
		return isController(_getTypeByName(className));
	}
	
	public boolean isController(TypeDeclaration<?> type) {
		return type.getAnnotationByClass(Controller.class).isPresent();
	}
	
	public boolean isServiceImpl() {
		return isServiceImpl(_getPrimaryType());
	}

	public boolean isServiceImpl(String className) {
		return isServiceImpl(_getTypeByName(className));
	}
	
	public boolean isServiceImpl(TypeDeclaration<?> type) {
		return type.getAnnotationByClass(Service.class).isPresent();
	}
	
	public boolean isRepository() {
		return isRepository(_getPrimaryType());
	}
	
	public boolean isRepository(String className) {
		return isRepository(_getTypeByName(className));
	}
	
	public boolean isRepository(TypeDeclaration<?> type) {
		return type.getAnnotationByClass(Repository.class).isPresent();
	}
	
	public boolean isVo() {
		return isVo(_getPrimaryType());
	}
	
	public boolean isVo(String className) {
		return isVo(_getTypeByName(className));
	}
	
	public boolean isVo(TypeDeclaration<?> type) {
		return type.getAnnotationByClass(ElDto.class).isPresent();
	}
	
	public boolean isInterface() {
		return isInterface(_getPrimaryType());
	}
	
	public boolean isInterface(String className) {
		return isInterface(_getTypeByName(className));
	}
	
	/**
	 * Enums, records and annotation types are not ClassOrInterfaceDeclarations and so report
	 * false.
	 */
	public boolean isInterface(TypeDeclaration<?> type) {
		if(type.isClassOrInterfaceDeclaration()) {
			return type.asClassOrInterfaceDeclaration().isInterface();
		}
		return false;
	}

	public String getExtendsName() {
		return getExtendsName(_getPrimaryType());
	}
	
	public String getExtendsName(String className) {
		return getExtendsName(_getTypeByName(className));
	}
	
	/**
	 * Only the first extends clause is used, which matters for interfaces with several supertypes.
	 * getNameWithScope drops type arguments, so 'extends BaseDao<User>' with 'import
	 * com.app.dao.BaseDao' yields 'com.app.dao.BaseDao'.
	 */
	public String getExtendsName(TypeDeclaration<?> type) {
		if(!type.isClassOrInterfaceDeclaration()) {
			return EMPTY_VALUE;
		}
		
		ClassOrInterfaceDeclaration coi = type.asClassOrInterfaceDeclaration();
		NodeList<ClassOrInterfaceType> coiTypes = coi.getExtendedTypes();
		if(coiTypes.isEmpty()) {
			return EMPTY_VALUE;
		}
		
		String extendedType = coiTypes.getFirst().get().getNameWithScope();
		return getClassFullName(extendedType);
	}
	
	public List<String> getImplementsName() {
		return getImplementsName(_getPrimaryType());
	}
	
	public List<String> getImplementsName(String className) {
		return getImplementsName(_getTypeByName(className));
	}
	
	/**
	 * Each implemented type is qualified separately through getClassFullName; without an
	 * implements clause an immutable empty list is returned.
	 */
	public List<String> getImplementsName(TypeDeclaration<?> type) {
		if(!type.isClassOrInterfaceDeclaration()) {
			return Collections.emptyList();
		}
		
		ClassOrInterfaceDeclaration coi = type.asClassOrInterfaceDeclaration();
		NodeList<ClassOrInterfaceType> coiTypes = coi.getImplementedTypes();
		if(coiTypes.isEmpty()) {
			return Collections.emptyList();
		}

		List<String> implementedTypes = new ArrayList<String>();
		for(ClassOrInterfaceType coiType : coiTypes) {
			String typeName = coiType.getNameWithScope();
			implementedTypes.add(getClassFullName(typeName));
		}
		return implementedTypes;
	}

	public List<ConstructorDeclaration> getConstructor() {
		return getConstructor(_getPrimaryType());
	}
	
	public List<ConstructorDeclaration> getConstructor(String className) {
		return getConstructor(_getTypeByName(className));
	}
	
	@SuppressWarnings("rawtypes")
	public List<ConstructorDeclaration> getConstructor(TypeDeclaration type) {
		return type.getConstructors();
	}
	
	public List<FieldDeclaration> getFields() {
		return getFields(_getPrimaryType());
	}
	
	public List<FieldDeclaration> getFields(String className) {
		return getFields(_getTypeByName(className));
	}
	
	@SuppressWarnings("rawtypes")
	public List<FieldDeclaration> getFields(TypeDeclaration type) {
		return type.getFields();
	}
	
	public List<MethodDeclaration> getMethods() {
		return getMethods(_getPrimaryType());
	}
	
	public List<MethodDeclaration> getMethods(String className) {
		return getMethods(_getTypeByName(className));
	}
	
	@SuppressWarnings("rawtypes")
	public List<MethodDeclaration> getMethods(TypeDeclaration type) {
		return type.getMethods();
	}
	
	/**
	 * Any method carrying RequestMapping counts as a service, whether or not it also has
	 * ElService.
	 */
	public boolean isService(MethodDeclaration method) {
		return method.getAnnotationByClass(RequestMapping.class).isPresent();
	}
	
	public String getPackageName() {
		Optional<PackageDeclaration> optPackage = compilatioUnit.getPackageDeclaration();
		return optPackage.isPresent() ? optPackage.get().getName().asString() : EMPTY_VALUE; // default package
	}
	
	/**
	 * Wildcard and static imports are skipped, so getClassFullName can only resolve names brought
	 * in by single-type imports.
	 */
	public String[] getImportNames() {
		List<String> importNames = new ArrayList<String>();
		NodeList<ImportDeclaration> imports = compilatioUnit.getImports();
		for(ImportDeclaration imp : imports) {
			if(!imp.isAsterisk() && !imp.isStatic()) {
				importNames.add(imp.getName().asString());
			}
		}
		return importNames.toArray(new String[importNames.size()]);
	}
	
	/**
	 * Splits off a generic suffix at the first '<', looks the raw name up among the imports, and
	 * otherwise prefixes the unit's package when the name is unqualified. Example in package
	 * com.app with 'import java.util.List': 'List<Foo>' gives 'java.util.List<Foo>' and 'Foo'
	 * gives 'com.app.Foo'. Type arguments are kept as written, not qualified. Names that already
	 * contain a dot, and any name in the default package, come back unchanged.
	 */
	public String getClassFullName(String className) {
		boolean isGeneric = false;
		String typeParam = "<>";
		if(className.contains("<") || className.contains(">")) {
			isGeneric = true;
			int startBracket = className.indexOf("<");
			typeParam = className.substring(startBracket);
			className = className.substring(0, startBracket);
		}
		
		String[] importNames = getImportNames();
		for(String name : importNames) {
			// Matching on '.' plus the name keeps 'Map' from matching 'java.util.HashMap'.
			if(name.endsWith(PACKAGE_SEPARATOR + className)) {
				return isGeneric ? name + typeParam : name;
			}
		}
		
		if(!className.contains(PACKAGE_SEPARATOR) && !EMPTY_VALUE.equals(getPackageName())) { // not import
			className = getPackageName() + PACKAGE_SEPARATOR + className;
			return isGeneric ? className + typeParam : className;
		}
		return isGeneric ? className + typeParam : className;
	}
	
	/**
	 * Reads the key member of ElService written with named members; any other form of the
	 * annotation gives EMPTY_VALUE.
	 */
	public String getServiceId(MethodDeclaration method) {
		return _getAnnotationPairValue("key", ElService.class, method);
	}
	
	public String getServiceUrl(MethodDeclaration method) {
		String value = _getAnnotationSingleValue(RequestMapping.class, method);
		if(value.equals(EMPTY_VALUE)) {
			return _getAnnotationPairValue("value", RequestMapping.class, method);
		}
		return value;
	}
	
	/**
	 * Both the subject and the description come from named members of the same ElDescription
	 * annotation on the method.
	 */
	public String getServiceSubject(MethodDeclaration method) {
		return _getAnnotationPairValue("sub", ElDescription.class, method);
	}
	
	public String getServiceDescription(MethodDeclaration method) {
		return _getAnnotationPairValue("desc", ElDescription.class, method);
	}
	
	public String getMethodName(MethodDeclaration method) {
		return method.getName().asString();
	}
	
	@SuppressWarnings("rawtypes")
	public String getParametersAsString(ConstructorDeclaration constructor) {
		return _getParametersAsString(constructor);
	}
	
	public String getParametersAsString(MethodDeclaration method) {
		return _getParametersAsString(method);
	}
	
	@SuppressWarnings("rawtypes")
	private String _getParametersAsString(CallableDeclaration<?> callable) {
		NodeList<Parameter> parameters = callable.getParameters();
		if(parameters.isEmpty()) {
			return "()";
		}
		
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("(");
		for(Parameter param : parameters) {
			strBuilder.append(_getParameterTypeName(param.getType()) + PARAMETER_SEPARATOR);
		}
		
		// Removes the comma left after the last parameter type.
		if( strBuilder.lastIndexOf(PARAMETER_SEPARATOR) != -1) {
			strBuilder.setLength(strBuilder.length() - PARAMETER_SEPARATOR.length());
		}
		strBuilder.append(")");
		return strBuilder.toString();
	}
	
	/**
	 * Array levels are counted and stripped, the element type is resolved, and the brackets are
	 * appended again, so 'String[][]' becomes 'java.lang.String[][]'.
	 */
	private String _getParameterTypeName(Type type) {
		StringBuilder dims = new StringBuilder();
		for(int i = 0; i < type.getArrayLevel(); i++) {
			dims.append("[]");
		}
		Type elementType = type.getElementType();
		String name = elementType.asString();
		if(elementType.isPrimitiveType()) {
			return name + dims;
		}
		String rawName = name.contains("<") ? name.substring(0, name.indexOf("<")) : name;
		// java.lang types have no import, so without this check getClassFullName would prefix them
		// with the unit's own package.
		if(_isJavaLangType(rawName)) {
			return "java.lang" + PACKAGE_SEPARATOR + name + dims;
		}
		return getClassFullName(name) + dims;
	}
	
	/**
	 * A name counts as java.lang only if it is unqualified, not matched by a single-type import,
	 * and loadable by Class.forName as java.lang plus that name on the running JVM.
	 */
	private boolean _isJavaLangType(String rawName) {
		if(rawName.contains(PACKAGE_SEPARATOR)) {
			return false;
		}
		for(String name : getImportNames()) {
			if(name.endsWith(PACKAGE_SEPARATOR + rawName)) {
				return false;
			}
		}
		try {
			Class.forName("java.lang" + PACKAGE_SEPARATOR + rawName);
			return true;
		} catch(ClassNotFoundException e) {
			return false;
		}
	}
	
	private String _getAnnotationSingleValue(Class<? extends Annotation> clazz, BodyDeclaration<?> body) {
		Optional<AnnotationExpr> optAnnotation = body.getAnnotationByClass(clazz);
		if(!optAnnotation.isPresent()) {
			return EMPTY_VALUE;
		}
		
		AnnotationExpr annotation = optAnnotation.get();
		if(!annotation.isSingleMemberAnnotationExpr()) {
			return EMPTY_VALUE;
		}
		
		SingleMemberAnnotationExpr singleAnnotation = annotation.asSingleMemberAnnotationExpr();
		return _toExpressionString(singleAnnotation.getMemberValue());
	}
	
	private String _getAnnotationPairValue(String name, Class<? extends Annotation> clazz, BodyDeclaration<?> body) {
		Optional<AnnotationExpr> optAnnotation = body.getAnnotationByClass(clazz);
		if(!optAnnotation.isPresent()) {
			return EMPTY_VALUE;
		}
		
		AnnotationExpr annotation = optAnnotation.get();
		if(!annotation.isNormalAnnotationExpr()) {
			return EMPTY_VALUE;
		}
		
		NormalAnnotationExpr noramlAnnotation = annotation.asNormalAnnotationExpr();
		MemberValuePair pair = _getMemberValuePairByName(name, noramlAnnotation);
		return _toExpressionString(pair.getValue());
	}
	
	private MemberValuePair _getMemberValuePairByName(String name, NormalAnnotationExpr annotation) {
		NodeList<MemberValuePair> pairs = annotation.getPairs();
		// The first pair with the requested member name wins.
		for(MemberValuePair pair : pairs) {
			if(name.equals(pair.getName().asString())) {
				return pair; 
			}
		}
		return new MemberValuePair(); 
	}
	
	/**
	 * A string literal gives the text between its quotes as written. A string array is joined with
	 * commas, but any non-string element makes the whole result empty. Other expressions, such as
	 * a constant reference 'Paths.USER', come back as their source text.
	 */
	private String _toExpressionString(Expression expression) {
		if(expression.isStringLiteralExpr()) {
			return expression.asStringLiteralExpr().asString();
		}
		
		if(expression.isArrayInitializerExpr()) {
			StringBuilder strBuilder = new StringBuilder();
			ArrayInitializerExpr arrInitializer = expression.asArrayInitializerExpr();
			NodeList<Expression> arrValues = arrInitializer.getValues();
			for(Expression value : arrValues) {
				if(!value.isStringLiteralExpr()) {
					return EMPTY_VALUE;
				}
				strBuilder.append(value.asStringLiteralExpr().asString() + PARAMETER_SEPARATOR);
			}
			
			if(strBuilder.lastIndexOf(PARAMETER_SEPARATOR) != -1) {
				strBuilder.setLength(strBuilder.length() - PARAMETER_SEPARATOR.length());
			}
			return strBuilder.toString();
		}
		return expression.toString();
	}
	
	/**
	 * Picks the first parameter whose declared type text ends in Vo or VO. In package com.app,
	 * 'UserVo' gives 'com.app.UserVo', while 'List<UserVo>' ends with '>' and is skipped.
	 */
	public String getServiceInputVo(MethodDeclaration method) {
		NodeList<Parameter> parameters = method.getParameters();
		for(Parameter param : parameters) {
			String type = param.getType().asString();
			if(type.endsWith("Vo") || type.endsWith("VO")) {
				return getClassFullName(type);
			}
		}
		return EMPTY_VALUE;
	}
	
	/**
	 * Only class or interface return types are considered; primitives, void and arrays give
	 * EMPTY_VALUE. The name is taken without type arguments, so 'List<UserVo>' is checked as
	 * 'List' and gives EMPTY_VALUE.
	 */
	public String getServiceOutputVo(MethodDeclaration method) {
		Type returnType = method.getType();
		if(!returnType.isReferenceType()) {
			return EMPTY_VALUE;
		}
		
		ReferenceType refrenceType = returnType.asReferenceType();
		if(!refrenceType.isClassOrInterfaceType()) {
			return EMPTY_VALUE;
		}

		ClassOrInterfaceType coiType = refrenceType.asClassOrInterfaceType();
		String type = coiType.getNameWithScope();	
		if(type.endsWith("Vo") || type.endsWith("VO")) {
			return getClassFullName(type);
		}
		return EMPTY_VALUE;
	}
	
	public String getClassSubject() {
		return getClassSubject(_getPrimaryType());
	}
	
	public String getClassSubject(String className) {
		return getClassSubject(_getTypeByName(className));
	}
	
	/**
	 * Reads the subject Javadoc block tag on the type's own Javadoc comment.
	 */
	public String getClassSubject(TypeDeclaration<?> type) {
		return _getJavadocBlockTagValue("subject", type);
	}

	public String getClassDescription() {
		return getClassDescription(_getPrimaryType());
	}
	
	public String getClassDescription(String className) {
		return getClassDescription(_getTypeByName(className));
	}
	
	public String getClassDescription(TypeDeclaration<?> type) {
		return _getJavadocBlockTagValue("description", type);
	}
	
	public String getVoClassSubject() {
		return getVoClassSubject(_getPrimaryType());
	}
	
	public String getVoClassSubject(String className) {
		return getVoClassSubject(_getTypeByName(className));
	}
	
	/**
	 * Unlike getClassSubject, this reads the ElDto annotation's logicalName member rather than
	 * Javadoc.
	 */
	public String getVoClassSubject(TypeDeclaration<?> type) {
		return _getAnnotationPairValue("logicalName", ElDto.class, type);
	}
	
	@SuppressWarnings("rawtypes")
	public String getConstructorDescription(ConstructorDeclaration constructor) {
		return _getJavadocDescription(constructor);
	}
	
	public String getMethodDescription(MethodDeclaration method) {
		return _getJavadocDescription(method);
	}
	
	/**
	 * Uses the first block tag with the given name; empty content gives EMPTY_VALUE. Content
	 * starting with the separator loses it and is trimmed, while other content is returned as
	 * parsed.
	 */
	private String _getJavadocBlockTagValue(String tagName, BodyDeclaration<?> body) {
		Javadoc javadoc = _getJavadoc(body);
		List<JavadocBlockTag> blockTags = javadoc.getBlockTags();
		for(JavadocBlockTag tag : blockTags) {
			if(!tagName.equals(tag.getTagName())) {
				continue;
			}
			
			JavadocDescription description = tag.getContent();
			if(description.isEmpty()) {
				return EMPTY_VALUE;
			}
			
			String value = description.toText();
			if(value.startsWith(JAVADOC_BLOCK_TAG_SEPARATOR)) {
				value = value.substring(JAVADOC_BLOCK_TAG_SEPARATOR.length()).trim();
			}
			return value;
		}
		return EMPTY_VALUE;
	}
	
	/**
	 * Returns only the main description text before the first block tag.
	 */
	private String _getJavadocDescription(BodyDeclaration<?> body) {
		Javadoc javadoc = _getJavadoc(body);
		JavadocDescription description = javadoc.getDescription();
		if(description.isEmpty()) {
			return EMPTY_VALUE;
		}
		return description.toText();
	}
	
	/**
	 * A missing comment, or a line or block comment that is not Javadoc, becomes an empty Javadoc,
	 * so callers never have to test for absence.
	 */
	private Javadoc _getJavadoc(BodyDeclaration<?> body) {
		Optional<Comment> optComment = body.getComment();
		if(!optComment.isPresent()) {
			return new Javadoc(new JavadocDescription());
		}
		
		Comment comment = optComment.get();
		if(!comment.isJavadocComment()) {
			return new Javadoc(new JavadocDescription());
		}
		return comment.asJavadocComment().parse();
	}
	
	/**
	 * Stereotypes are tested in the order Component, Controller, Service, Repository; the first
	 * one present decides which annotation's value names the bean.
	 */
	public String getBeanId(TypeDeclaration<?> type) {
		if(isComponent(type)) {
			return _getComponentBeanId(type);
		} else if(isController(type)) {
			return _getControllerBeanId(type);
		} else if(isServiceImpl(type)) {
			return _getServiceBeanId(type);
		} else if(isRepository(type)) {
			return _getRepositoryBeanId(type);
		} else {
			return EMPTY_VALUE;
		}
	}
	
	private String _getComponentBeanId(TypeDeclaration<?> type) {
		return _getComponentScanId(Component.class, type);
	}
	
	private String _getControllerBeanId(TypeDeclaration<?> type) {
		return _getComponentScanId(Controller.class, type);
	}
	
	private String _getServiceBeanId(TypeDeclaration<?> type) {
		return _getComponentScanId(Service.class, type);
	}
	
	private String _getRepositoryBeanId(TypeDeclaration<?> type) {
		return _getComponentScanId(Repository.class, type);
	}
	
	private String _getComponentScanId(Class<? extends Annotation> clazz, TypeDeclaration<?> type) {
		String scanId = _getAnnotationSingleValue(clazz, type);
		if(scanId.equals(EMPTY_VALUE)) {
			String name = type.getNameAsString();
			scanId = name.substring(0, 1).toLowerCase() + name.substring(1);
		}
		return scanId;
	}
	
	/**
	 * Resource takes precedence over Qualifier; a field with neither annotation gives EMPTY_VALUE.
	 */
	public String getInjectionName(FieldDeclaration field) {
		if(_hasResourceAnnotation(field)) {
			return _getResourceAnnotationName(field);
		}
		if(_hasQualifierAnnotation(field)) {
			return _getQualifierAnnotationValue(field);
		}
		return EMPTY_VALUE;
	}
	
	private boolean _hasResourceAnnotation(BodyDeclaration<?> body) {
		return body.getAnnotationByClass(Resource.class).isPresent();
	}
	
	private boolean _hasQualifierAnnotation(BodyDeclaration<?> body) {
		return body.getAnnotationByClass(Qualifier.class).isPresent();
	}
	
	private String _getResourceAnnotationName(BodyDeclaration<?> body) {
		return _getAnnotationPairValue("name", Resource.class, body);
	}

	private String _getQualifierAnnotationValue(BodyDeclaration<?> body) {
		String value = _getAnnotationSingleValue(Qualifier.class, body);
		if(value.equals(EMPTY_VALUE)) {
			value = _getAnnotationPairValue("value", Qualifier.class, body);
		}
		return value;
	}
}
