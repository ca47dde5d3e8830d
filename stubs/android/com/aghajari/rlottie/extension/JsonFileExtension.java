/*
 * Stand-in for AXrLottie's com.aghajari.rlottie.extension.JsonFileExtension (the rlottie library
 * is a native renderer that is not served): the ".json" suffix of downloaded animations.
 */
package com.aghajari.rlottie.extension;

public class JsonFileExtension extends AXrFileExtension {
    public static final JsonFileExtension JSON = new JsonFileExtension();

    private JsonFileExtension() {
        super(".json");
    }
}
