// Stand-in for React Native's own package. Of its modules only Fresco's start is kept: Fresco is
// initialized once, with the Java memory and transcoder, as this host has no native libraries.
package com.facebook.react.shell;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class MainReactPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    if (!Fresco.hasBeenInitialized()) {
      ImagePipelineConfig config = ImagePipelineConfig.newBuilder(reactContext)
          .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
          .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
          .build();
      Fresco.initialize(reactContext, config, null, false);
    }
    // No modules, and by default no view managers, where React Native's package gives its core
    // ones.
    return Collections.emptyList();
  }
}
