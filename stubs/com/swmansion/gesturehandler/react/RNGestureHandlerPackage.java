// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

/**
 * Unlike this stub, the library's package registers RNGestureHandlerModule.
 */
public class RNGestureHandlerPackage implements ReactPackage {}
