// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.proyecto26.inappbrowser;

import com.facebook.react.ReactPackage;

/**
 * Unlike this stub, the library's package registers RNInAppBrowserModule.
 */
public class RNInAppBrowserPackage implements ReactPackage {}
