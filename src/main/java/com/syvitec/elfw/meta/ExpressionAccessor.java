/*
 * Walks JavaParser expression trees recursively by expression kind and stores what it finds in
 * data slots on the enclosing CompilationUnit. A caller must set LOCAL_VARIABLE_MAP,
 * METHOD_CALL_MAP or DAO_CALL_SQL_ID on the unit before walking; each recorder returns silently
 * when its key is absent, so only the requested facts are gathered. Three facts are recorded: for
 * a call on a plain name, the variable name mapped to the method name; for a non-primitive local
 * variable, its name mapped to its declared type text; and the string-literal first argument of an
 * unscoped call whose name is in the listed DAO method names.
 */
package com.syvitec.elfw.meta;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.DataKey;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.AssignExpr;
import com.github.javaparser.ast.expr.CastExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.github.javaparser.ast.type.Type;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * ExpressionAccessor
 * - Service 클래스의 메서드에 있는 Expression을 추출하기 위한 클래스.
 */
public class ExpressionAccessor {
    /**
     * Keyed by variable name, so a later declaration with the same name overwrites the earlier
     * type.
     */
    public static final DataKey<Map<String, String>> LOCAL_VARIABLE_MAP = new DataKey<Map<String, String>>(){};
    /**
     * Keyed by the scope variable, so only the last method called on each variable is kept.
     */
    public static final DataKey<Map<String, String>> METHOD_CALL_MAP = new DataKey<Map<String, String>>(){};
    /**
     * Holds a single SQL id; each later match overwrites the previous one.
     */
    public static final DataKey<String> DAO_CALL_SQL_ID = new DataKey<String>(){};

    /**
     * accessExpression
     *
     * @param expression
     */
    public static void accessExpression(Expression expression) {
        // Any other kind, such as binary, field-access or lambda expressions, is skipped together
        // with every call nested inside it.
        if (expression.isAssignExpr()) {
            accessAssignExpr(expression.asAssignExpr());
        } else if (expression.isCastExpr()) {
            accessCastExpr(expression.asCastExpr());
        } else if (expression.isMethodCallExpr()) {
            accessMethodCallExpr(expression.asMethodCallExpr());
        } else if (expression.isVariableDeclarationExpr()) {
            accessVariableDeclarationExpr(expression.asVariableDeclarationExpr());
        }
    }

    /**
     * accessAssignExpr
     * - 변수에 대입되는 메서드 호출을 추출한다.
     * @param expression
     */
    public static void accessAssignExpr(AssignExpr expression) {
        accessExpression(expression.getTarget());
        accessExpression(expression.getValue());
    }

    /**
     * accessCastExpr
     *
     * @param expression
     */
    public static void accessCastExpr(CastExpr expression) {
        accessExpression(expression.getExpression());
    }

    /**
     * accessMethodCallExpr
     * - 일반적인 함수 호출(abcf(9))는 scope가 없고.
     * - 클래스의 멤버 함수 호출(xyz.vo())는 scope가 있다.(xyz, a.vo)
     *
     *
     * @param expression 메서드 호출 expression
     */
    public static void accessMethodCallExpr(MethodCallExpr expression) {
        NodeList<Expression> arguments = expression.getArguments();
        for (Expression arg : arguments) {
            // Arguments are walked first, so for list("q.id", x.get()) the x to get entry is
            // recorded before this call sets the SQL id.
            accessExpression(arg);
        }

        // 상향 참조는 findCompilationUnit()으로 AST 최상단 node 를 가져올수 있다.
        Optional<CompilationUnit> optCompUnit = expression.findCompilationUnit();
        // A node not attached to a unit has nowhere to store results.
        if (!optCompUnit.isPresent()) return;

        CompilationUnit compUnit = optCompUnit.get();

        Optional<Expression> optScope = expression.getScope();
        if (optScope.isPresent()) { // scope 가 있는 경우
            Expression scope = optScope.get();

            // For dao.selectList(...) this records "dao" to "selectList"; for a.b().c() the scope
            // is itself a call and is walked again below.
            if (scope.isNameExpr()) { // 멤버 메서드 호출
                if (!compUnit.containsData(METHOD_CALL_MAP)) {
                    return;
                }

                Map<String, String> map = compUnit.getData(METHOD_CALL_MAP);
                map.put(scope.asNameExpr().getName().asString(), expression.getName().asString());
                compUnit.setData(METHOD_CALL_MAP, map);
            } else { // 그 외의 scope 는 다시 탐색한다.
                accessExpression(scope);
            }
        } else { // scope 가 없는 호출은 DAO 메서드의 SQL ID 를 추출한다.
            List<String> mybatisMethods = Arrays.asList(
                    "selectByPk",
                    "list",
                    "insert",
                    "update",
                    "delete",
                    "execute",
                    "insertBatch",
                    "updateBatch",
                    "deleteBatch",
                    "insertAddBatch",
                    "updateAddBatch",
                    "deleteAddBatch"
            );

            String name = expression.getName().asString();
            // Matching is by simple name only, so any unscoped method named update or list
            // qualifies.
            if (!mybatisMethods.contains(name)) {
                return;
            }

            if (arguments.isEmpty()) {
                return;
            }

            Expression arg = arguments.get(0);
            // list(SQL_ID, p) with a constant is skipped; only a literal such as
            // list("user.select", p) yields "user.select".
            if (!arg.isStringLiteralExpr()) { // 일단 스트링만 빼온다.
                return;
            }

            if (!compUnit.containsData(DAO_CALL_SQL_ID)) {
                return;
            }

            // The stored text is the literal's content without the surrounding quotes.
            compUnit.setData(DAO_CALL_SQL_ID, arg.asStringLiteralExpr().asString());
        }
    }

    /**
     * accessVariableDeclarationExpr
     * - 선언된 변수의 초기화 식을 탐색하고 변수 정보를 기록한다.
     *
     * @param expression
     */
    public static void accessVariableDeclarationExpr(VariableDeclarationExpr expression) {
        NodeList<VariableDeclarator> variables = expression.getVariables();
        for (VariableDeclarator var : variables) {
            Optional<Expression> optInitializer = var.getInitializer();
            if (optInitializer.isPresent()) {
                accessExpression(optInitializer.get());
            }

            // Recorded after the initializer is walked, so calls inside the initializer are
            // captured first.
            _accessVariableDeclarator(var);
        }
    }


    // 기본형이 아닌 지역 변수의 이름과 타입을 기록한다.
    private static void _accessVariableDeclarator(VariableDeclarator declarator) {
        Optional<CompilationUnit> optCompUnit = declarator.findCompilationUnit();
        if (!optCompUnit.isPresent()) return;

        CompilationUnit compUnit = optCompUnit.get();
        if (!compUnit.containsData(LOCAL_VARIABLE_MAP)) {
            return;
        }

        Type type = declarator.getType();
        // int count is skipped, while Integer or String[] is recorded because boxed and array
        // types are not primitive.
        if(type.isPrimitiveType()) {
            return;
        }

        Map<String, String> map = compUnit.getData(LOCAL_VARIABLE_MAP);
        map.put(
                declarator.getName().asString(),
                declarator.getType().asString()
        );
        compUnit.setData(LOCAL_VARIABLE_MAP, map);
    }
}
