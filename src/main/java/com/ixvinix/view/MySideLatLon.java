/*
 * Declares a single-method callback that receives two integer lists, latlist and lonlist, in one
 * call.
 */
package com.ixvinix.view;

import java.util.ArrayList;

public interface MySideLatLon {
    void getlonlatArr(ArrayList<Integer> latlist, ArrayList<Integer> lonlist);
}
