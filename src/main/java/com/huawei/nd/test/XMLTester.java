/*
 * Manual checks for the XML layer. testParse feeds a bundled raw resource through NDParser into a
 * response typed for RemoveResp, and testWrapper builds a nested request bean and logs the text
 * NDWrapper produces for it. Both print any exception instead of throwing.
 */
package com.huawei.nd.test;

import android.content.Context;

import com.huawei.nd.R;
import com.huawei.nd.bean.file.RemoveResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.Log;
import com.huawei.nd.xml.NDParser;
import com.huawei.nd.xml.NDWrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class XMLTester {

	private static final String TAG = "XMLTester";

	public static void testParse(Context ctx) {
		try {
			InputStream is = ctx.getResources().openRawResource(R.raw.main);
			NDResponse<RemoveResp> mainResp = new NDResponse<RemoveResp>(
					RemoveResp.class);
			NDParser.parse(mainResp, is);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void testWrapper(Context ctx) {
		try {
			TestBeanReq bean = new TestBeanReq();
			bean.setName("TestBean");
			TestChild child = new TestChild();
			child.setName("child");
			bean.setChild(child);
			// Setting a string, a nested child, an array and an int exercises each field kind in
			// the wrapped output.
			bean.setIds(new String[]{"1", "2", "3"});
			bean.setCode(200);
			
			NDRequest<TestBeanReq> request = new NDRequest<TestBeanReq>(bean);
			ByteArrayOutputStream baos = NDWrapper.wrap(request);
			
			Log.i(TAG, "===dev-debug-baos.toString(): \n" + baos.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
