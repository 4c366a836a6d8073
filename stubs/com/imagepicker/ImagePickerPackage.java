// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.imagepicker;

import com.facebook.react.ReactPackage;

/**
 * Unlike this stub, the library's package registers ImagePickerModule.
 */
public class ImagePickerPackage implements ReactPackage {}
