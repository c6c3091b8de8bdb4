// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco (no Fresco release runs here).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {

    /**
     * Only the pipeline is initialized here; real Fresco also initializes Drawee.
     */
    public static void initialize(Context context) {
        ImagePipelineFactory.initialize(context);
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static ImagePipeline getImagePipeline() {
        return ImagePipelineFactory.getInstance().getImagePipeline();
    }
}
