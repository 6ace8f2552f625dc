/*
 * Reads the app manifest as text, by a path relative to the working directory, and checks both
 * that it declares the permission named by Manifest.permission.C2D_MESSAGE and that it requests it
 * with uses-permission.
 */
package com.galrivel.kitty2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

public class ManifestTest {

    @Test
    public void declaresAndUsesItsC2dMessagePermission() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        assertTrue(manifest.contains("<permission android:name=\"" + Manifest.permission.C2D_MESSAGE + "\""));
        assertTrue(manifest.contains("<uses-permission android:name=\"" + Manifest.permission.C2D_MESSAGE + "\""));
    }
}
