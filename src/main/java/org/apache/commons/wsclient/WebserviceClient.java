/*
 * Calls a remote web service through a single HTTP POST. execute() first requires the URL, service
 * name and method, set through the constructor or the setters. It then builds a form body from a
 * random token and its MD5 from ToolUtil, the service and method names, and each argument as a
 * string. The body is sent through a new WebUtil instance, and BeanUtil converts the reply text
 * into the requested return type.
 */
package org.apache.commons.wsclient;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * Webservice调用客户端
 *
 */
public final class WebserviceClient {
	
	/** 调用地址 */
	private String wsUrl;
	
	/** 调用webservice名称 */
	private String wsName;
	
	/** 调用webservice方法 */
	private String wsMethod;
	
	/** 调用方法的参数 */
	private Object[] args;
	
	/** 调用方法的返回值类型 */
	private Class returnType;
	
	/** 泛型类 */
	private Class generic;
	
	/** 编码 */
	private String encoding  = "UTF-8";
	
	/**
	 * 构造函数
	 */
	public WebserviceClient() {
		
	}
	
	/**
	 * 构造函数
	 * 
	 * @param wsUrl      调用地址
	 * 
	 * @param wsName     调用webservice名称
	 * 
	 * @param wsMethod   调用webservice方法
	 * 
	 * @param args       调用方法的参数
	 * 
	 * @param returnType 调用方法的返回值类型
	 * 
	 * @param generic    泛型类
	 */
	public WebserviceClient(String wsUrl, String wsName, String wsMethod, Object[] args, Class returnType,
			Class generic) {
		this.wsUrl      = wsUrl;
		this.wsName     = wsName;
		this.wsMethod   = wsMethod;
		this.args       = args;
		this.returnType = returnType;
		this.generic    = generic;
	}

	/**
	 * 设置调用地址
	 * 
	 * @param wsUrl 调用地址
	 */
	public void setWsUrl(String wsUrl) {
		this.wsUrl = wsUrl;
	}
	
	/**
	 * 设置调用webservice名称
	 * 
	 * @param wsName 调用webservice名称
	 */
	public void setWsName(String wsName) {
		this.wsName = wsName;
	}
	
	/**
	 * 设置调用webservice方法
	 * 
	 * @param wsMethod 调用webservice方法
	 */
	public void setWsMethod(String wsMethod) {
		this.wsMethod = wsMethod;
	}
	
	/**
	 * 设置调用方法的参数
	 * 
	 * @param args 调用方法的参数
	 */
	public void setArgs(Object[] args) {
		this.args = args;
	}
	
	/**
	 * 设置调用方法的返回值类型
	 * 
	 * @param returnType 调用方法的返回值类型
	 */
	public void setReturnType(Class returnType) {
		this.returnType = returnType;
	}
	
	/**
	 * 设置泛型类
	 * 
	 * @param generic 泛型类
	 */
	public void setGeneric(Class generic) {
		this.generic = generic;
	}
	
	/**
	 * 设置编码
	 * 
	 * @param encoding 编码
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	/**
	* 执行Webservice调用
	* 
	* @throws Exception 
	* 
	*/
	public <T> T execute() throws Exception {
		Object object = null;
		// URL, service name and method must be non-empty or this throws before any network use;
		// args, returnType and generic are optional.
		if (this.wsUrl == null || "".equals(this.wsUrl) || this.wsName == null || "".equals(this.wsName)
				|| this.wsMethod == null || "".equals(this.wsMethod)) {
			throw new Exception("WebserviceUse参数设置不全，调用失败");
		}
		// A new random value and its md5 are sent on every call; wsName and wsMethod are added
		// without URL encoding.
		String wsRandom = ToolUtil.get().getRandom(10);
		String params   = "wsRandom=" + wsRandom + "&wsRandomMd5=" + ToolUtil.get().md5(wsRandom) + "&wsName=" + this.wsName + "&wsMethod=" + this.wsMethod;
		if (this.args != null && this.args.length > 0) {
			for (int i = 0; i < this.args.length; i++) {
				if (this.args[i] != null) {
					// Arguments are converted by exact runtime class name: java.util.Date through
					// DateUtil, any java.lang class or BigDecimal through toString, and anything
					// else as JSON through BeanUtil. A Date subclass has another name and so goes
					// to JSON.
					String className = this.args[i].getClass().getName();
					String arg       = "";
					if (Date.class.getName().equals(className)) {
						arg = DateUtil.get().formatDateTimeStr((Date) this.args[i]);
					}else if(className.indexOf("java.lang.") > -1 || BigDecimal.class.getName().equals(className)) {
						arg = this.args[i].toString();
					}else {
						arg = BeanUtil.get().toJson(this.args[i]);
					}
					// Parameter names follow position, so the third argument is sent as arg2, and
					// its text is URL-encoded with the client's encoding.
					params += "&arg" + i + "=" + URLEncoder.encode(arg, this.encoding);  
				}else{
					// A null argument is sent as the literal NULL_EMPTY, keeping its position in
					// the arg numbering.
					params += "&arg" + i + "=" + "NULL_EMPTY";
				}
			}
		}
		// A timeout of 0 keeps the default timeouts, a null session sends no cookie, and isLine
		// false joins a multi-line reply without newlines.
		String info = new WebUtil(this.wsUrl, 0, "POST", this.encoding).request(params, null, false);
		// A blank reply or a null returnType leaves object null, so execute returns null.
		if(!ToolUtil.get().isBlank(info) && this.returnType != null) {
			// Only exactly List.class with a generic set becomes a typed list; an ArrayList return
			// type, or List with no generic, falls through to jsonToBean.
			if(List.class.getName().equals(this.returnType.getName()) && this.generic != null) {
				object = BeanUtil.get().jsonToList(info, this.generic);
			}else if (this.returnType.getName().indexOf("java.lang.") > -1 || BigDecimal.class.getName().equals(this.returnType.getName())
					|| Date.class.getName().equals(this.returnType.getName())) {
				// java.lang types, BigDecimal and Date are converted from the raw reply text by
				// BeanUtil.rotateValue, not parsed as JSON.
				object = BeanUtil.get().rotateValue(this.returnType, info);
			}else {
				object = BeanUtil.get().jsonToBean(info, returnType);
			}
		}
		// The cast to T is unchecked, so a mismatch fails only where the caller assigns the
		// result.
		return (T) object;
	}
	
}
