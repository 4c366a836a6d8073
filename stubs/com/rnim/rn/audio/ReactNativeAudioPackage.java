// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.rnim.rn.audio;

import com.facebook.react.ReactPackage;

/**
 * Unlike this stub, the library's package registers a recording module.
 */
public class ReactNativeAudioPackage implements ReactPackage {}
