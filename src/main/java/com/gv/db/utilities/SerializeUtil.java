/*
 * Converts objects to and from bytes with standard Java serialization. Both methods return null
 * for null, empty or failing input instead of throwing, and print the stack trace when a stream
 * call fails.
 */
package com.gv.db.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtil {
	public static Object deserialize(byte[] raw) {
		Object ret = null;
		
		if(raw == null || raw.length == 0)
			return ret;
		
		ObjectInputStream oIS = null;
		
		try {
			oIS = new ObjectInputStream(new ByteArrayInputStream(raw));
			ret = oIS.readObject();
		}catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(oIS != null)
				try{oIS.close();} catch(IOException e) {}
		}
		
		return ret;
	}
	
	public static byte[] serialize(Object obj) {
		byte[] ret = null;
		
		if(obj == null)
			return ret;
		
		ObjectOutputStream oOS = null;
		
		try{
			ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
			oOS = new ObjectOutputStream(bAOS);
			oOS.writeObject(obj);
			// Closing flushes the object stream's buffered bytes into bAOS, so toByteArray must
			// come after it or the array could be incomplete.
			oOS.close();
			oOS = null;//避免转换成字节数组后执行finally语句中的一次关闭
			ret = bAOS.toByteArray();
		}catch(Exception e) {
			e.printStackTrace();
		} finally{
			if(oOS != null)
				try{oOS.close();} catch(IOException e) {}
		}
		
		return ret;
	}
}
