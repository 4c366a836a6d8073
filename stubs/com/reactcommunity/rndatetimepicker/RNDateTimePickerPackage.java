// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.reactcommunity.rndatetimepicker;

import com.facebook.react.ReactPackage;

/**
 * Unlike this stub, the library's package registers its picker dialog modules.
 */
public class RNDateTimePickerPackage implements ReactPackage {}
