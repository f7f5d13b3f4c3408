/*
 * Sends one image upload as a SOAP 1.1 call and returns the reply body. getRemoteInfo wraps the
 * user id and the image string as the FileUploadImage parameters. It posts them to the endpoint
 * stored at MyApplication.path[15] and blocks the calling thread until the call finishes.
 */
package com.calriren.tools;

import android.util.Log;

import com.calriren.baseactivity.MyApplication;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HelloService {

    public SoapObject getRemoteInfo(String pic,String id) {
        /* 指定WebService的命名空间 */
        String nameSpace = "http://tempuri.org/";
        /* 调用WebService中的方法名 */
        String methodName = "FileUploadImage";
        /* EndPoint */
        String endPoint = MyApplication.path[15];
        /*
         * SOAP Action 的地址是 NAMESPACE + methodName
         */
        String soapAction = "http://tempuri.org/FileUploadImage";
    	String byteStr=pic;
        /* 指定WebService的命名空间和调用的方法名 */
        SoapObject rpc = new SoapObject(nameSpace, methodName);
        /* 设置需调用WebService接口需要传入的参数 */
        rpc.addProperty("UserId",id);
        rpc.addProperty("bytestr", byteStr);
        /* 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本 */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
        envelope.bodyOut = rpc;
        /* 设置是否调用的是.Net开发的WebService */
        envelope.dotNet = true;
        // The request object is set as the outgoing body both here and on the line above.
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(endPoint);
        try {
            /* 调用WebService */
        	transport.call(soapAction, envelope);
        	 Log.v("Success","Success");
           
        } catch (Exception e) {
            // A failed call is only logged, and the method still goes on to return whatever bodyIn
            // holds.
            Log.v("Exception", e + "");
            e.printStackTrace();
        }
        SoapObject result = (SoapObject)envelope.bodyIn;
        return result;
    }
}
