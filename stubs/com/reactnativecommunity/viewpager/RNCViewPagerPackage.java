// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.reactnativecommunity.viewpager;

import com.facebook.react.ReactPackage;

/**
 * Unlike this stub, the library's package registers a pager view manager.
 */
public class RNCViewPagerPackage implements ReactPackage {}
