// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.sbugert.rnadmob;

import com.facebook.react.ReactPackage;

/**
 * Unlike this stub, the library's package registers ad modules.
 */
public class RNAdMobPackage implements ReactPackage {}
