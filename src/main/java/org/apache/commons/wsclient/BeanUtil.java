/*
 * Maps JavaBeans-style objects to and from HashMaps, org.json values, hand-built JSON text and
 * Android TextViews, finding properties by reflection over each class's public methods.
 * isPropMethod and getProp decide which methods are getters or setters and which property name
 * each carries. Readers call getters and format values with turnJsonVal, DateUtil or toString.
 * Writers create an instance through the no-argument constructor and pass each value to setProp,
 * which converts it with rotateValue to the setter's parameter type. The one shared instance from
 * get() holds no state.
 */
package org.apache.commons.wsclient;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public final class BeanUtil {
	public static final String SET_PROP = "set";//set方法前缀
	public static final String GET_PROP = "get";//get方法前缀

	
	private static BeanUtil bean = new BeanUtil();
	
	private BeanUtil(){}
	
	public static BeanUtil get(){
		return bean;
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	public Map<String, Object> jsonToMap(Object obj) throws Exception {
		// Values are copied as org.json returns them, so nested objects stay JSONObject or
		// JSONArray and a JSON null appears as JSONObject.NULL; a parse error propagates.
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json;
		
		if(obj instanceof JSONObject){
			json = (JSONObject) obj;
		}else{
			json = new JSONObject(obj.toString());
		}
		
		Iterator it = json.keys();
		while(it.hasNext()){
			String key = (String) it.next();
			Object jsonObj = json.get(key);
			map.put(key, jsonObj);
		}
		
		return map;
	}
	
	@SuppressWarnings("rawtypes")
	public <T extends Object> List<T> jsonToList(Object obj, Class cls){
		List<T> result = new ArrayList<T>();
		JSONArray json;
		try {
			if(obj instanceof JSONArray){
				json = (JSONArray) obj;
			}else{
				json = new JSONArray(obj.toString());
			}
			
			// jsonToBean absorbs its own failures and returns null, so a bad element adds a null
			// entry; only a failure to read the array reaches the catch, which logs and returns
			// what was collected.
			for (int i = 0; i < json.length(); i++) {
				Object jsonObj = json.get(i);
				T item = jsonToBean(jsonObj, cls);
				result.add(item);
			}
		} catch (Exception e) {
			Log.e(Constant.TAG_NAME, "把json转换成集合失败");
		}

		return result;
	}
	
	/**
	 * Every public no-argument method named get..., including the inherited getClass, adds an
	 * entry, so a "class" key holds the Class object; Dates become yyyy-MM-dd HH:mm:ss text and a
	 * null obj gives an empty map.
	 */
	public Map<String, Object> beanToMap(Object obj) throws Exception{
		Map<String, Object> map = new HashMap<String, Object>();

		if(obj != null){
			Method[] methods = obj.getClass().getMethods();
			for(int i=0; i<methods.length; i++){
				if(isPropMethod(methods[i], GET_PROP)){
					Object val = methods[i].invoke(obj);
					String key = getProp(methods[i]);
					if(methods[i].getReturnType().getName().equals(Date.class.getName())){
						val = DateUtil.get().formatDateTimeStr((Date)val);
					}
					map.put(key, val);
				}
			}
		}
		
		return map;
	}

	/**
	 * For every public method getProp gives the key, or an empty key for non-accessors, and
	 * setProp acts only on one-argument setters with a non-null value, so absent keys keep
	 * constructor defaults: {"age":"7"} with setAge(int) calls setAge(7).
	 */
	public <T extends Object> T mapToBean(Map<String, Object> map, Class cls) throws Exception {
		@SuppressWarnings("unchecked")
		T obj = (T) cls.newInstance();
		Method[] methods = cls.getMethods();
		for(int i=0; i<methods.length; i++){
			String k = getProp(methods[i]);
			Object v = null;
			try {
				v = map.get(k);
			} catch (Exception e) {
			}
			setProp(methods[i], obj, v);
		}
		return obj;
	}

	/**
	 * 转换key:val
	 * @param key
	 * @param val
	 * @return
	 */
	public String turnJsonVal(Object key, Object val){
		// A null value gives "", which the JSON builders drop, so null properties are left out.
		// Numbers and Booleans stay unquoted. Everything else is quoted, with inner double quotes
		// turned into single ones: ("a", 3) gives "a":3 and ("a", x"y) gives "a":"x'y".
		// Backslashes and control characters are escaped as JSON requires.
		String result;

		if(val == null){
			result = "";
		}else{
			String turnVal = val.toString();
			// A Date is replaced by its yyyy-MM-dd HH:mm:ss text and so is written quoted.
			if(val instanceof Date){
				turnVal = DateUtil.get().formatDateTimeStr((Date)val);
			}
			boolean isNum = false;
			if (val instanceof Boolean || val instanceof Number || val.getClass().getName().equals("boolean")) {
				isNum = true;
			}
			StringBuilder text = new StringBuilder();
			for (char c : turnVal.replaceAll("\"", "'").replace("\\", "\\\\").toCharArray()) {
				text.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			result = "\"" + key + "\":" + (isNum?"":"\"") + text + (isNum?"":"\"");
		}

		return result;
	}
	
	
	/**
	 * set或get方法的属性
	 * @param method
	 * @return
	 */
	public String getProp(Method method){
		String result = "";
		
		if(isPropMethod(method, SET_PROP) || isPropMethod(method, GET_PROP)){
			String methodName = method.getName();
			// The letter after the prefix is lower-cased: setName gives name, getURL gives uRL.
			result = methodName.substring(3, 4).toLowerCase() + methodName.substring(4, methodName.length());
		}
		
		return result;
	}
	
	/**
	 * 是否属性的 set或get方法
	 * @param method
	 * @return
	 */
	public boolean isPropMethod(Method method, String type){
		// The prefix test is case-sensitive and needs one more character, so isActive never
		// counts; a setter has exactly one parameter whatever it returns, a getter has none. Any
		// other type gives false.
		boolean result = false;

		String methodName = method.getName();
		Class<?>[] parClass = method.getParameterTypes();
		
		if(SET_PROP.equals(type)){
			
			//set方法组
			if(methodName.length()>3 && methodName.substring(0, 3).equals(type) && parClass!=null && parClass.length==1){
				result = true;
			}
			
		}else if(GET_PROP.equals(type)){
			
			//get方法组
			if(methodName.length()>3 && methodName.substring(0, 3).equals(type) && method.getReturnType()!=null && (parClass==null || parClass.length==0)){
				result = true;
			}
			
		}
		
		return result;
	}
	

	/**
	 * 转换参数类型
	 * @param cls 属性class
	 * @param val 属性值
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends Object> T rotateValue(Class cls, Object val) {
		// Matches by class name, so a primitive (named int, long...) shares a branch with its
		// wrapper. Each branch sets a default and keeps it when conversion throws, including on a
		// null val: "42" to int gives 42, "abc" gives 0. Unlisted types yield null.
		Object param = null;

		String text = cls.getName();
		
		if(String.class.getName().equals(text)){
			param = "";
			try {
				param = val.toString();
			} catch (Exception e) {
			}
		}else if(text.equals("short") || Short.class.getName().equals(text)){
			param = (short) 0;
			try {
				param = Short.parseShort(val.toString());
			} catch (Exception e) {
			}
		}else if(text.equals("int") || Integer.class.getName().equals(text)){
			param = 0;
			try {
				param = Integer.parseInt(val.toString());
			} catch (Exception e) {
			}
		}else if(text.equals("long") || Long.class.getName().equals(text)){
			param = 0L;
			try {
				param = Long.parseLong(val.toString());
			} catch (Exception e) {
			}
		}else if(text.equals("boolean") || Boolean.class.getName().equals(text)){
			param = false;
			try {
				param = Boolean.parseBoolean(val.toString());
			} catch (Exception e) {
			}
		}else if(text.equals("float") || Float.class.getName().equals(text)){
			param = 0.0f;
			try {
				param = Float.parseFloat(val.toString());
			} catch (Exception e) {
			}
		}else if(text.equals("double") || Double.class.getName().equals(text)){
			param = 0.0;
			try {
				param = Double.parseDouble(val.toString());
			} catch (Exception e) {
			}
		}else if(BigDecimal.class.getName().equals(text)){
			try {
				param = new BigDecimal(val.toString());
			} catch (Exception e) {
				param = new BigDecimal(0);
			}
		}else if(Date.class.getName().equals(text)){
			// Only an exact java.util.Date passes through; text of up to ten characters is parsed
			// as yyyy-MM-dd, longer text as yyyy-MM-dd HH:mm:ss, and a failure leaves null.
			if(val!=null && val.getClass().getName().equals(Date.class.getName())){
				param = val;
			}else{
				try {
					param = val.toString().length()<=10?DateUtil.get().formatDate().parse(val.toString()):DateUtil.get().formatDateTime().parse(val.toString());
				} catch (Exception e) {
				}
			}
		}
		

		return (T) param;
	}

	/**
	 * 设置属性值
	 * @param method 设置属性的方法
	 * @param obj    操作的对象
	 * @param val    属性值
	 * @return
	 * @throws Exception
	 */
	public Object setProp(Method method, Object obj, Object val) throws Exception{
		// A null value is skipped, so it never overwrites a field; exceptions from invoke
		// propagate.
		if(method!=null && obj!=null && val!=null && isPropMethod(method, SET_PROP)){
			Class cls = method.getParameterTypes()[0];
			Object param = rotateValue(cls, val);
			method.invoke(obj, param);
		}
		
		return obj;
	}



	/**
	 * 吧JSON字符串封装到对象
	 * @param jsonStr
	 * @return
	 * @throws Exception
	 */
	public JsonVo turnJsonVo(String jsonStr) throws Exception{
		// success and message must exist or the JSONException propagates; a missing or non-object
		// data is absorbed and leaves the data map unfilled.
		if(ToolUtil.get().isBlank(jsonStr)){
			return null;
		}
		JSONObject json = new JSONObject(jsonStr);
		JsonVo result = new JsonVo(json.getBoolean("success"), json.getString("message"));
		JSONObject jsonTemp = null;
		try {
			jsonTemp = (JSONObject) json.get("data");
		} catch (Exception e) {
		}
		
		if(jsonTemp!=null){
			@SuppressWarnings("unchecked")
			Iterator<String> it_temp = jsonTemp.keys();
			while(it_temp.hasNext()){
				String key = it_temp.next();
				Object jsonObj = jsonTemp.get(key);
				result.getData().put(key, jsonObj);
			}
		}
		
		return result;
	}

	/**
	 * 把json转换成对象
	 * @param obj  json字符串
	 * @param cls  对象
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public <T extends Object> T jsonToBean(Object obj, Class cls){
		T result = null;
		JSONObject json;
		// A missing key makes json.get throw, absorbed so that property is skipped; any other
		// failure, such as unparsable text or no public no-argument constructor, is logged and the
		// result becomes null.
		try {
			if(obj instanceof JSONObject){
				json = (JSONObject) obj;
			}else{
				json = new JSONObject(obj.toString());
			}
			
			result =  (T) cls.newInstance();
			Method[] methods = cls.getMethods();
			for(int i=0; i<methods.length; i++){
				String k = getProp(methods[i]);
				Object v = null;
				try {
					v = json.get(k);
				} catch (Exception e) {
				}
				setProp(methods[i], result, v);
			}
		} catch (Exception e) {
			Log.e(Constant.TAG_NAME, "把json转换成对象失败");
			result = null;
		}
		
		return result;
	}

	/**
	 * 转成成json
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public String toJson(Object obj) throws Exception{
		String result;
		
		// A Map is written from its entries, each Collection element from its getters, org.json
		// values by toString, anything else from its getters; nested values are not recursed into.
		if(obj==null){
			result = "{}";
		}else{
			
			if(obj instanceof java.util.Map){//Map
				String val = "{";
				Map map = (Map)obj;
				Set keys = map.keySet();
				Iterator it = keys.iterator();
				while(it.hasNext()){
					Object key = it.next();
					String temp = turnJsonVal(key, map.get(key));
					val += ToolUtil.get().isBlank(temp)?"":temp+",";
				}
				// Drops the last entry's trailing comma: {"a":1, becomes {"a":1}; with no entries
				// the length is 1 and the result is {}.
				if(val.length()>1){
					val = val.substring(0,val.length()-1);
				}
				result = val + "}";
			}else if(obj instanceof java.util.Collection){//集合
				String val = "[";
				Collection set = (Collection)obj;
				Iterator it = set.iterator();
				while(it.hasNext()){
			    	String obj_json = beanToJson(it.next())+",";
					val += obj_json;
				}
				if(val.length()>1){
					val = val.substring(0,val.length()-1);
				}
				result = val + "]";
			}else if(obj instanceof JSONObject || obj instanceof JSONArray){
				result = obj.toString();
			}else{	
				result = beanToJson(obj);
			}
		}
		
		return result;
	}

	/**
	 * objToJson
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	private String beanToJson(Object obj) throws Exception{
		// Field order follows getMethods, which the platform does not fix.
		String result = "{";
		if(obj != null){
			Method[] methods = obj.getClass().getMethods();
			for(int i=0; i<methods.length; i++){
				if(isPropMethod(methods[i], GET_PROP)){

					String propName = getProp(methods[i]);
					Object methodVal = methods[i].invoke(obj);
					String temp = turnJsonVal(propName,methodVal);
					
					result += ToolUtil.get().isBlank(temp)?"":temp+",";
				}
			}
			if(result.length()>1){
				result = result.substring(0,result.length()-1);
			}
		}
		
		return result + "}";
	}
	public String beanToJson(Object obj, String[] props) throws Exception{
		// Keeps only getters whose name getArrIndex finds in props; order still follows
		// getMethods, not props.
		String result = "{";
		if(obj != null){
			Method[] methods = obj.getClass().getMethods();
			for(int i=0; i<methods.length; i++){
				if(isPropMethod(methods[i], GET_PROP)){

					String prop = getProp(methods[i]);
					
					int index = ToolUtil.get().getArrIndex(props, prop);
					
					if(index >= 0){
						String temp = turnJsonVal(getProp(methods[i]),methods[i].invoke(obj));
						result += ToolUtil.get().isBlank(temp)?"":temp+",";
					}
				}
			}
			if(result.length()>1){
				result = result.substring(0,result.length()-1);
			}
		}
		
		return result + "}";
	}
	public String listToJson(Collection list, String[] prop) throws Exception{
		// Each element gets the same prop filter through beanToJson.
		if(list==null || list.size()==0){
			return "[]";
		}
		
		String val = "[";
		Iterator it = list.iterator();
		while(it.hasNext()){
			val = val + beanToJson(it.next(), prop)+",";
		}
		if(val.length()>1){
			val = val.substring(0,val.length()-1);
		}
		return  val + "]";
	}

	/**
	 * 把对象属性值显示到对应的TextView
	 * @param obj
	 * @param prop
	 * @param view
	 * @throws Exception
	 */
	public void bindValToView(Object obj, String[] prop, TextView[] view) throws Exception {
		// prop and view are parallel: the getter for prop[i] fills view[i] and a null slot is
		// skipped. Nulls show as empty text and Dates as yyyy-MM-dd only.
		Method[] methods = obj.getClass().getMethods();
		for(int i=0; i<methods.length; i++){
			if(isPropMethod(methods[i], GET_PROP)){
				String p = getProp(methods[i]);
				int index = ToolUtil.get().getArrIndex(prop, p);
				if(index >= 0){
					if(view[index]!=null){
						Object methodVal = methods[i].invoke(obj);
						Object val = methodVal == null?"":methodVal;
						String text = val instanceof Date?DateUtil.get().formatDateStr((Date)val):val.toString();
						view[index].setText(text);
					}
				}
			}
		}
	}
	public String getPropText(Object obj, String[] prop, String[] propName) throws Exception{
		// propName[i] labels prop[i], so propName must be at least as long; each non-blank value
		// adds a line such as Name：Tom and a newline. A property without a getter makes
		// getPropMethod throw.
		String text = "";
		for (int i = 0; i < prop.length; i++) {
			Method m = getPropMethod(obj, prop[i], GET_PROP);
			Object objVal;
			if(m != null){
				objVal = m.invoke(obj);
			}else{
				objVal = null;
			}
			if(objVal == null){
				objVal = "";
			}
			String val = objVal instanceof Date?DateUtil.get().formatDateStr((Date)objVal):objVal.toString();
			
			text = text + (ToolUtil.get().isBlank(val)?"":propName[i] + "：" + val + "\n");
		}
		return text;
	}
	
	/**
	 * 根据属性名和对应的值生成对象
	 * @param cls
	 * @param names
	 * @param vals
	 * @return
	 * @throws Exception 
	 */
	@SuppressWarnings("rawtypes")
	public <T extends Object> T createBean(Class cls, String[] names, Object[] vals) throws Exception{
		T result = null;

		// Null arrays count as empty; a null cls or a length mismatch returns null without
		// creating anything.
		names = names==null?new String[]{}:names;
		vals = vals==null?new Object[]{}:vals;
		if(cls!=null && names.length==vals.length){
			result = (T) cls.newInstance();
			
			Method[] methods = cls.getMethods();
			for(int i=0; i<methods.length; i++){

				// A setter is called only when its property is in names, with the value at the
				// same index.
				if(isPropMethod(methods[i], SET_PROP)){
					String name = getProp(methods[i]);
					int index = ToolUtil.get().getArrIndex(names, name);
					if(index>=0){
						Object val = vals[index];
						setProp(methods[i], result, val);
					}
				}
			}
		}
		
		return result;
	}
	

	/**
	 * 获得方法名
	 * @param name
	 * @param type
	 * @return
	 */
	public String getMethodName(String name, String type) {
		// ("name", "get") gives getName; an empty name makes substring throw.
		return type+name.substring(0, 1).toUpperCase()+name.substring(1, name.length());
	}

	/**
	 * 获得对象属性的方法
	 * @param obj
	 * @param name
	 * @param type
	 * @return
	 * @throws NoSuchMethodException 
	 */
	public Method getPropMethod(Object obj, String name,String type) throws Exception {
		// getMethod needs an exact public no-argument match and throws NoSuchMethodException
		// otherwise. Setters are found by scanning for the first one-parameter method with the
		// built name, so with overloads the pick follows getMethods order; none gives null.
		if(GET_PROP.equals(type)){
			return obj.getClass().getMethod(getMethodName(name, type));
		}else{
			//set方法
			Method[] setMethods = obj.getClass().getMethods();
			for(int i=0;i<setMethods.length;i++){
				if(setMethods[i].getName().equals(getMethodName(name, type))){
					if(setMethods[i].getParameterTypes()!=null && setMethods[i].getParameterTypes().length==1){
						return setMethods[i];
					}
				}
			}
			return null;
		}
	}
	

	/**
	 * 获得数组对象值
	 * @param obj
	 * @param propName
	 * @return
	 * @throws Exception 
	 */
	public Object[] getDataParam(Object obj, String[] propName) throws Exception {
		// Gives one string per name in order: null becomes empty, Dates use yyyy-MM-dd HH:mm:ss.
		Object[] result = new Object[propName.length];
		
		for (int i = 0; i < propName.length; i++) {
			Method m = getPropMethod(obj, propName[i], GET_PROP);
			Object objVal;
			if(m != null){
				objVal = m.invoke(obj);
			}else{
				objVal = null;
			}
			if(objVal == null){
				objVal = "";
			}
			String val = objVal instanceof Date?DateUtil.get().formatDateTimeStr((Date)objVal):objVal.toString();
			val = ToolUtil.get().isBlank(val)?"":val;
			result[i] = val;
		}
		
		return result;
	}
	
}
