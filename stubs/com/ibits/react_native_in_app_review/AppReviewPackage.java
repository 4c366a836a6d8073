// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.ibits.react_native_in_app_review;

import com.facebook.react.ReactPackage;

public class AppReviewPackage implements ReactPackage {}
