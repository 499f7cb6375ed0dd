/*
 * Wraps one DataServer reply of the form {Ret, Msg, Data} built from an already parsed map. A null
 * map or a missing Ret gives Ret "-1", a fixed error message and no Data. A missing Msg becomes an
 * empty string.
 */
package com.zennelio.appliance.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 技  术：DataServer的封装对象模型，DataServer返回的Json格式为：{Ret:'',Msg:'',Data:[]}；缺少Ret时按-1处理
 */
public class BaseModel implements Serializable {
    private  String Ret;
    private String Msg;
    private Object Data;
    public Object getData(){
        // Null, an empty string, or any value whose text reads "null" in any letter case all come
        // back as null, so callers only need a null check.
        if (Data==null||"".equals(Data)||"null".equalsIgnoreCase(Data.toString()))
        {
            return null;
        }
        return this.Data;
    }
    public void setData(Object data)
    {
        this.Data = data;
    }

    public BaseModel()
    {

    }

    public BaseModel(Map<String, Object> map)
    {
        if (map == null) {
            Ret="-1";
            Msg="未知错误，请联系管理员";
        } else if (map != null) {

            if (map.get("Ret")==null)
            {
                Ret="-1";
                Msg="未知错误，请联系管理员";
                // Returning here leaves Data null even if the map carried a Data entry.
                return;
            }
            Ret = map.get("Ret").toString();

            Msg = map.get("Msg")==null?"":map.get("Msg").toString();
            Data = map.get("Data");

        }
    }

    public String getRet() {
        return Ret;
    }

    public void setRet(String ret) {
        Ret = ret;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
