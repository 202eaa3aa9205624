package com.syvitec.elfw.util;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.resolver.ElCommandMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reflective copying between ElCommandMap, plain Maps and objects, pairing each field or key name
 * with get/set plus the name with its first letter upper-cased.
 */
public class ElMapToObjectConverUtil {
	
	/********************************************************************
	* 1. FunctionName : convertCmdMapToMap
	* 2. param1       : ElCommandMap의 결과 값
	*    param2       : 변환한 값을 저장 시킬 Map
	* 3. return Type  : Map<String,Object>
	* 4. Description  : 전달된 ElCommandMap에 저장된 값을 모두 사용자 정의 Map에 저장한다.
	*********************************************************************/
	public static Map<String, Object> convertCmdMapToMap(ElCommandMap cmdMap, Map<String, Object> map) {

		// Fills and returns the caller's map. A nested ElCommandMap is stored as its getMap(), and
		// every ArrayList element must be an ElCommandMap or a ClassCastException escapes. Null
		// values are stored as null.
		Iterator itr = cmdMap.keySet().iterator();

		String key = null;
		// key 값을 받아서 해당 key 맞는 value 값을 map 객체에 세팅한다.
		while (itr.hasNext()) {
			key = (String)itr.next();
			Object obj = cmdMap.get(key);
			if (obj instanceof ElCommandMap) {
				if (obj != null) {
					ElCommandMap subCmdMap = (ElCommandMap)obj;	
					map.put(key, subCmdMap.getMap());	
				}
			} else if (obj instanceof ArrayList) {
				if (obj != null) {
					ArrayList alList = (ArrayList)obj;	
					ArrayList alMap = new ArrayList();
					for (Object subObj : alList) {
						ElCommandMap subCmdMap = (ElCommandMap)subObj;
						alMap.add(subCmdMap.getMap());
					}
					map.put(key, alMap);
				}
			} else {
				map.put(key, obj);
			}
			
		}
		return map;
	}
	
	/********************************************************************
	* 1. FunctionName : convertObjectToMap
	* 2. param1       : 변환할 Object
	*    param2       : 변환한 값을 저장 시킬 Map
	* 3. return Type  : Map<String,Object>
	* 4. Description  : 전달된 Object(CommVO 클래스 포함)에 저장된 값을 모두 사용자 정의 Map에 저장한다.
	*********************************************************************/
	public static Map<String, Object> convertObjectToMap(Object obj, Map<String, Object> map) {

		String keyAttribute = null;
		String setMethodString = "set";
		String getMethodString = "get";
		String sMethodString = null;
		String gMethodString = null;
	
		// Only fields declared on the runtime class are read, and getters are searched among
		// declared methods, so inherited fields and getters are skipped.
		Field[] fields = obj.getClass().getDeclaredFields();
		// 객체의 변수명에 대응하는 getter method 를 찾아서 실행하고, 그 리턴값을 변수명을 key 로 map 에 put 한다.
		for (Field field : fields) {
			keyAttribute = field.getName();
	
			sMethodString = setMethodString + keyAttribute.substring(0, 1).toUpperCase() + keyAttribute.substring(1);
	
			Method[] methods = obj.getClass().getDeclaredMethods();
	
			gMethodString = getMethodString + keyAttribute.substring(0, 1).toUpperCase() + keyAttribute.substring(1);
	
			for (int i = 0; i < methods.length; i++) {
	
				if (gMethodString.equals(methods[i].getName())) {
	
					// Any exception from the getter or from nested conversion is swallowed, and
					// that key is then left out of the map.
					try {
						//obj의 key에 해당하는 값을 저장하기 위해 getter method를 추출한 후에 invoke 시킨다
						Object subObj = methods[i].invoke(obj);
						// Map values are copied one level deep. Each ArrayList element is
						// converted recursively. CommVO values become nested maps. Anything else,
						// including null, is stored as returned.
						if (subObj instanceof Map) {
							Map<String, Object> subMap = new HashMap<String, Object>();
							if (subObj != null) {
								subMap.putAll((Map<String, Object>)subObj);
								map.put(keyAttribute, subMap);
							}
						} else if (subObj instanceof ArrayList) {
							Type type = methods[i].getGenericReturnType();
							getReflectionClass(type);
		
							if (subObj != null) {
								ArrayList alObj = (ArrayList)subObj;
								ArrayList<Map> alMap = new ArrayList<Map>();
								//ArrayList 일 경우 재귀 호출 시킨다.
								for (Object subSubObj : alObj) {
									Map<String, Object> subMap = new HashMap<String, Object>();
									Map retSubMap = convertObjectToMap(subSubObj, subMap);
									alMap.add(retSubMap);
								}
								map.put(keyAttribute, alMap);
							}
						} else if (subObj instanceof CommVO) {
							Map<String, Object> subMap = new HashMap<String, Object>();
							//recursive call
							Map retSubMap = convertObjectToMap(subObj, subMap);
							map.put(keyAttribute, retSubMap);
						} else {
							map.put(keyAttribute, subObj);
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return map;
	}
	
	/********************************************************************
	* 1. FunctionName : convertMapToCmdMap
	* 2. param1       : Map에 담겨있는 값
	*    param2       : ElCommandMap에 변환한 값을 저장 시킬 ElCommandMap 
	* 3. return Type  : ElCommandMap
	* 4. Description  : 전달된 Map에 담겨진 값을 Key,value 값을 가진 ElCommandMap 객체를 생성한다.
	*********************************************************************/
	public static ElCommandMap convertMapToCmdMap(Map<String, Object> map, ElCommandMap cmdMap) {
		
		// Nested Maps are stored as they are, not converted. Each ArrayList element must be a Map
		// and is copied into a new ElCommandMap.
		Iterator itr = map.keySet().iterator();

		String key = null;
		
		while (itr.hasNext()) {
			key = (String)itr.next();
			
			Object obj = map.get(key);
			
			if (obj instanceof Map) {
				if (obj != null) {
					Map subMap = (Map)obj;	
					cmdMap.put(key, subMap);	
				}
			} else if (obj instanceof ArrayList) {
				if (obj != null) {
					ArrayList alList = (ArrayList)obj;	
					ArrayList alMap = new ArrayList();
					for (Object subObj : alList) {
						ElCommandMap subMap = new ElCommandMap();
						subMap.putAll((Map)subObj);
						alMap.add(subMap);
					}
					cmdMap.put(key, alMap);
				}
			} else {
				cmdMap.put(key, obj);
			}
			
		}
		return cmdMap;
	}

	/********************************************************************
	* 1. FunctionName : convertMapToObject
	* 2. param1       : Map에 담겨있는 값
	*    param2       : Object에 변환한 값을 저장 시킬 Object 
	* 3. return Type  : Object
	* 4. Description  : 전달된 Map에 담겨진 값을 Key,value 값을 가진 Object 객체를 생성한다.
	*********************************************************************/	
	public static Object convertMapToObject(Map<String, Object> map, Object obj) {
		String keyAttribute = null;
		String setMethodString = "set";
		String getMethodString = "get";
		String sMethodString = null;
		String gMethodString = null;
	
		// Every key must be non-empty. An empty key throws StringIndexOutOfBoundsException outside
		// the try blocks.
		Iterator itr = map.keySet().iterator();
	
		while (itr.hasNext()) {
	
			keyAttribute = (String)itr.next();
	
			sMethodString = setMethodString + keyAttribute.substring(0, 1).toUpperCase() + keyAttribute.substring(1);
	
			Method[] methods = obj.getClass().getDeclaredMethods();
	
			gMethodString = getMethodString + keyAttribute.substring(0, 1).toUpperCase() + keyAttribute.substring(1);
	
			for (int i = 0; i < methods.length; i++) {
				if (sMethodString.equals(methods[i].getName())) {
					try {
						// Scalar values go straight to the setter. A type or arity mismatch is
						// swallowed and the property stays unchanged.
						if (!(map.get(keyAttribute) instanceof Map) && !(map.get(keyAttribute) instanceof ArrayList)) {
							methods[i].invoke(obj, map.get(keyAttribute));
						}
					} catch (Exception e) {
					}
				} else if (gMethodString.equals(methods[i].getName())) {
					try {
						// The getter's return type is created through its no-arg constructor and
						// filled recursively. If no matching setter exists, the resulting
						// NullPointerException is swallowed.
						if (map.get(keyAttribute) instanceof Map) {
							Class cls = methods[i].getReturnType();
	
							Object subObj = cls.newInstance();
							Object retSubObj = convertMapToObject((Map<String, Object>)map.get(keyAttribute), subObj);
	
							Method setMethod = getSetMethod(methods, gMethodString);
							setMethod.invoke(obj, retSubObj);
						} else if (map.get(keyAttribute) instanceof ArrayList) {
							// The element class comes from the getter's generic return type, e.g.
							// List<ItemVO> gives ItemVO. A raw List yields null and the property
							// is left unset.
							Type type = methods[i].getGenericReturnType();
							
							Class cls = getReflectionClass(type);
							Object subObj = cls.newInstance();
		
							ArrayList alList = new ArrayList();
							ArrayList alMap = (ArrayList)map.get(keyAttribute);
							int j = 0;
							// ArrayList 의 각 Map 항목을 ArrayList 의 제네릭 타입 객체로 재귀 변환한다.
							for (Object curObj : alMap) {
								Map curMap = (Map)curObj;
								// The first element reuses the instance created before the loop,
								// so every element gets its own object. Each element must be a
								// Map.
								Object itemObj = (j == 0) ? subObj : cls.newInstance();
								Object retSubObj = convertMapToObject(curMap, itemObj);
								alList.add(retSubObj);
								j++;
							}
							Method setMethod = getSetMethod(methods, gMethodString);
							setMethod.invoke(obj, alList);
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return obj;
	}
	
	/********************************************************************
	* 1. FunctionName : getReflectionClass
	* 2. param1       : ArrayList에 포함된 객체의 종류를 알고 싶은 제네릭 type 객체
	* 3. return Type  : 첫 번째 타입 인자의 Class (없으면 null)
	* 4. Description  : 제네릭 타입의 첫 번째 타입 인자 Class 를 리턴한다. 
	*********************************************************************/	
	private static Class getReflectionClass(Type type) {
		// Returns the first type argument. A wildcard or a nested generic such as List<Map<String,
		// Object>> makes the Class cast throw ClassCastException.
		if (!(type instanceof ParameterizedType)) {
			return null;
		}
		ParameterizedType pType = (ParameterizedType)type;
		Type[] typeArguments = pType.getActualTypeArguments();
	
		for (Type typeArgument : typeArguments) {
			Class typeArgClass = (Class)typeArgument;
			return typeArgClass;
		}
	
		return null;
	}
	
	/********************************************************************
	* 1. FunctionName : getSetMethod
	* 2. param1       : 검색 대상 method 목록
	*    param2       : getter method 명
	* 3. return Type  : 대응되는 setter Method (없으면 null)
	* 4. Description  : get method를 이용해 대응되는 setter method를 추출한다.
	*********************************************************************/	
	private static Method getSetMethod(Method[] methods, String getMethodName) {
		// Swaps only the first letter, e.g. "getName" becomes "setName".
		String setMethodName = "s" + getMethodName.substring(1);
		for (Method mt : methods) {
			if (setMethodName.equals(mt.getName())) {
				return mt;
			}
		}
		return null;
	}
	
	/********************************************************************
	* 1. FunctionName : getGetMethod
	* 2. param1       : 검색 대상 method 목록
	*    param2       : setter method 명
	* 3. return Type  : 대응되는 getter Method (없으면 null)
	* 4. Description  : setter method를 이용해 대응되는 getter method를 추출한다.
	*********************************************************************/	
	private static Method getGetMethod(Method[] methods, String setMethodName) {
		// Swaps only the first letter, e.g. "setName" becomes "getName".
		String getMethodName = "g" + setMethodName.substring(1);
		for (Method mt : methods) {
			if (getMethodName.equals(mt.getName())) {
				return mt;
			}
		}
		return null;
	}
}
