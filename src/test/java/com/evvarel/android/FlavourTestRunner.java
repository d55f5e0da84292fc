package com.evvarel.android;

import java.net.URL;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

/**
 * Runs a test on the flavour that its @Config(manifest = "flavour/AndroidManifest.xml") names: the
 * build puts that manifest and the flavour's resources beside it in the test classes.
 */
public class FlavourTestRunner extends RobolectricTestRunner {

    public FlavourTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        Properties properties = (Properties) getBuildSystemApiProperties().clone();
        if (!Config.DEFAULT_MANIFEST_NAME.equals(config.manifest())) {
            URL manifest = getClass().getClassLoader().getResource(config.manifest());
            properties.setProperty("android_resource_apk", manifest.getPath().replace("AndroidManifest.xml", "resources.ap_"));
        }
        return new DefaultManifestFactory(properties);
    }
}
