/*
 * Lists fixed image addresses in a shared static array that is built once, when the class is first
 * loaded.
 */
package com.ixvinix.tool;

import com.ixvinix.R;

public class Images
{
	/**
	 * Resolved from the app's HOST string resource through AppContext during class loading, so
	 * that instance must exist before Images is first touched. It is joined to each path with no
	 * separator added.
	 */
	private static final String HOST = AppContext.getInstance().getString(R.string.HOST);

	/**
	 * The first thirty entries are numbered files under tupian, mixing jpg and jpeg, and are
	 * prefixed with HOST. The last five are complete addresses used as they are.
	 */
	public static final String[] imageUrls = new String[]
    { 
		
        HOST + "tupian/1.jpg",
        HOST + "tupian/2.jpg",
        HOST + "tupian/3.jpg",
        HOST + "tupian/4.jpg",
        HOST + "tupian/5.jpg",
        HOST + "tupian/6.jpg",
        HOST + "tupian/7.jpg",
        HOST + "tupian/8.jpg",
        HOST + "tupian/9.jpeg",
        HOST + "tupian/10.jpg",
        HOST + "tupian/11.jpg",
        HOST + "tupian/12.jpg",
        HOST + "tupian/13.jpg",
        HOST + "tupian/14.jpg",
        HOST + "tupian/15.jpg",
        HOST + "tupian/16.jpg",
        HOST + "tupian/17.jpeg",
        HOST + "tupian/18.jpg",
        HOST + "tupian/19.jpg",
        HOST + "tupian/20.jpg",
        HOST + "tupian/21.jpg",
        HOST + "tupian/22.jpg",
        HOST + "tupian/23.jpg",
        HOST + "tupian/24.jpg",
        HOST + "tupian/25.jpg",
        HOST + "tupian/26.jpg",
        HOST + "tupian/27.jpg",
        HOST + "tupian/28.jpg",
        HOST + "tupian/29.jpg",
        HOST + "tupian/30.jpg",
        "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg",
        "http://img.my.csdn.net/uploads/201309/01/1378037235_7476.jpg",
        "http://img.my.csdn.net/uploads/201309/01/1378037235_9280.jpg",
        "http://img.my.csdn.net/uploads/201309/01/1378037234_3539.jpg",
        "http://img.my.csdn.net/uploads/201308/31/1377949442_4562.jpg",
      

    };
}
