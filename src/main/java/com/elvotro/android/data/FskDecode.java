/*
 * Builds an F2FDecodeWithJava and forwards beginDecode, stopDecode, getDecodeState and
 * updateCodeParamt to it. beginDecode blocks the calling thread until stopDecode is called from
 * another thread.
 */
package com.elvotro.android.data;

import com.elvotro.android.db.PhoneParameter;
import com.elvotro.android.lib.Logger;

public class FskDecode {
	FskDecodeResult result=null;
	FskDecodeImpl impl=null;
	static Logger logger = Logger.getInstance(FskDecode.class);
	
	public FskDecode(FskCodeParams params, SourceQueue queue, FskDecodeResult result,Boolean simple,PhoneParameter p) {
		this.result = result;		
		impl=new F2FDecodeWithJava(params,queue,result,simple,p);
	}
	 public void beginDecode() {
		 impl.beginDecode();
	}
	 public void stopDecode() {
		 impl.stopDecode();
	}
	 public boolean getDecodeState(){
		 return impl.getDecodeState();
	}
	  public void updateCodeParamt(FskCodeParams params){
		  impl.updateCodeParamt(params);
	  }
}
