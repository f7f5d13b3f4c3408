/*
 * Keeps one shared counter that starts at 10. getchushix adds to it under a lock and returns the
 * new total, so adding 5 twice gives 15 and then 20.
 */
package com.calriren.tools;

public class Siglen {
	private  static Siglen s = null;
	private Siglen(){}
	public  static Siglen getSiglen(){
		if(s==null){
			synchronized (Siglen.class) {
				if(s==null){
					s=new Siglen();
				}
			}
		}
			return s;
	}
	
	public int getchushix(int x){
		synchronized (this) {
			chushix=chushix+x;
			return chushix;
		}
	}
	
	public int chushix=10;
	
}
