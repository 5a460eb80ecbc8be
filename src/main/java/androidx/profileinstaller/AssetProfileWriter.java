/*
 * Reads a baseline profile packaged as an app asset, may merge a second metadata asset into it,
 * re-encodes it in the profile version that matches the device SDK, and writes the bytes to
 * destinationFile. Callers must run e() first, because only a successful e() sets
 * aotWritesAllowed. After that come h() to read, l() to transcode and m() to write, and each of
 * these reaches c(), which throws without that flag. The steps pass data along through the
 * profiles and transcodedProfile fields. Failures are reported as integer codes through
 * resultCallback, either directly or, through k, on the executor.
 */
package androidx.profileinstaller;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public class AssetProfileWriter {
    private final AssetManager assetManager;
    private final Executor executor;
    private final ProfileInstaller.DiagnosticsCallback resultCallback;
    private final String profileSourcePath;
    private final String profileAssetPath;
    private final String profileAssetName;
    private final File destinationFile;
    /**
     * Set only by a successful e(); c() throws while it is false.
     */
    private boolean aotWritesAllowed = false;
    /**
     * Chosen once by d() in the constructor. Null means the SDK level has no mapping, so e() fails
     * and h() and l() skip their work.
     */
    private final byte[] desiredVersion;
    /**
     * Filled by h() from the main asset and possibly replaced by b() with a metadata-merged copy;
     * l() and m() set it back to null.
     */
    private DexProfileData[] profiles;
    /**
     * Output of l(), which m() writes and then clears; null makes m() return false.
     */
    private byte[] transcodedProfile;

    public AssetProfileWriter(AssetManager assetManager,
                      Executor executor,
                      ProfileInstaller.DiagnosticsCallback resultCallback,
                      String profileSourcePath,
                      String profileAssetPath,
                      String profileAssetName,
                      File destinationFile) {
        this.assetManager = assetManager;
        this.executor = executor;
        this.resultCallback = resultCallback;
        this.profileSourcePath = profileSourcePath;
        this.profileAssetPath = profileAssetPath;
        this.profileAssetName = profileAssetName;
        this.destinationFile = destinationFile;

        this.desiredVersion = d();
    }

    /**
     * Opens the metadata asset profileAssetName and merges it into the given profiles for the
     * targetHeader version. It stores the merged result and returns this, or returns null when the
     * asset is absent or reading fails. Only an IllegalStateException also wipes this.profiles;
     * I/O failures leave the profiles read by i() in place.
     */
    private AssetProfileWriter b(DexProfileData[] profiles, byte[] targetHeader) {
        try {
            try (InputStream originalInput = this.g(assetManager, profileAssetName)) {
                if (originalInput == null) {
                    return null;
                }
                // readHeader consumes the header bytes first, so readMeta starts on the same
                // stream at the body.
                this.profiles = ProfileTranscoder.readMeta(originalInput, ProfileTranscoder.readHeader(originalInput, ProfileTranscoder.MAGIC_PROFM), targetHeader, profiles);
            }
        } catch (FileNotFoundException e) {
            this.resultCallback.onResultReceived(9, e);
            return null;
        } catch (IOException e) {
            this.resultCallback.onResultReceived(7, e);
            return null;
        } catch (IllegalStateException e) {
            this.profiles = null;
            this.resultCallback.onResultReceived(8, e);
            return null;
        }
        return this;
    }

    /**
     * Guard shared by h(), l() and m(), requiring that e() has returned true earlier.
     */
    private void c() {
        if (!aotWritesAllowed) {
            throw new IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
        }
    }

    /**
     * Maps the current SDK level to a profile version. 25 gives V001_N, 28 to 30 share V010_P and
     * 31 to 34 share V015_S, while 24 and below or above 34 give null.
     */
    private static byte[] d() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > 34) return null;
        
        switch (sdkVersion) {
            case 25: return ProfileVersion.V001_N;
            case 26: return ProfileVersion.V005_O;
            case 27: return ProfileVersion.V009_O_MR1;
            case 28:
            case 29:
            case 30: return ProfileVersion.V010_P;
            case 31:
            case 32:
            case 33:
            case 34: return ProfileVersion.V015_S;
            default: return null;
        }
    }
    

    /**
     * Opens the main profile asset at profileAssetPath. A missing asset makes g() return null,
     * which this passes on, so h() keeps the current profiles.
     */
    private InputStream f(AssetManager assetManager) {
        try {
            return this.g(assetManager, profileAssetPath);
        } catch (FileNotFoundException e) {
            this.resultCallback.onResultReceived(6, e);
            return null;
        } catch (IOException e) {
            this.resultCallback.onResultReceived(7, e);
            return null;
        }
    }

    /**
     * A missing asset gives null instead of throwing; a message containing "compressed" also
     * reports code 5 through resultCallback.onDiagnosticReceived. Other IOExceptions propagate.
     */
    private InputStream g(AssetManager assetManager, String assetPath) throws IOException {
        try {
            // openFd only works for assets stored uncompressed in the APK, which is why g() checks
            // the message for the word compressed.
            return assetManager.openFd(assetPath).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                this.resultCallback.onDiagnosticReceived(5, null);
            }
            return null;
        }
    }

    /**
     * Reads the header with MAGIC_PROF and then the body for profileSourcePath, returning null
     * after reporting code 8 or 7. The finally closes the stream on every path; a failing close
     * reports code 7 but keeps the result already chosen.
     */
    private DexProfileData[] i(InputStream profileStream) {
        try {
            try {
                return ProfileTranscoder.readProfile(profileStream, ProfileTranscoder.readHeader(profileStream, ProfileTranscoder.MAGIC_PROF), this.profileSourcePath);
            } catch (IllegalStateException e) {
                this.resultCallback.onResultReceived(8, e);
                return null;
            } catch (IOException e) {
                this.resultCallback.onResultReceived(7, e);
                return null;
            }
        } finally {
            try {
                profileStream.close();
            } catch (IOException e) {
                this.resultCallback.onResultReceived(7, e);
            }
        }
    }

    /**
     * SDK levels at which h() merges the metadata asset: 25 and 31 to 34. On 26 to 30, for
     * example, this is false and the profiles from the main asset go to l() unmerged.
     */
    private static boolean j() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > 34) return false;
        
        switch (sdkVersion) {
            case 25:
            case 31:
            case 32:
            case 33:
            case 34: return true;
            default: return false;
        }
    }

    /**
     * Posts the report to the executor instead of calling the callback on the caller's thread.
     */
    private void k(int resultCode, Object data) {
        AssetProfileWriter installer = this;
        this.executor.execute(() -> installer.resultCallback.onResultReceived(resultCode, data));
    }

    /**
     * Checks that a profile version exists for this SDK and that destinationFile is writable or
     * can be created. On failure it posts code 3 with the SDK level or code 4. Only the true path
     * enables the later steps.
     */
    public boolean e() {
        if (this.desiredVersion == null) {
            k(3, Build.VERSION.SDK_INT);
            return false;
        }

        if (this.destinationFile.exists()) {
            if (!this.destinationFile.canWrite()) {
                k(4, null);
                return false;
            }
        } else {
            try {
                this.destinationFile.createNewFile();
            } catch (IOException e) {
                k(4, null);
                return false;
            }
        }

        this.aotWritesAllowed = true;
        return true;
    }

    /**
     * Returns this in every case, so a failed metadata merge still lets the chain go on with
     * whatever profiles i() produced.
     */
    public AssetProfileWriter h() {
        this.c();
        if (this.desiredVersion != null) {
            InputStream profileInput = this.f(this.assetManager);
            if (profileInput != null) {
                this.profiles = this.i(profileInput);
            }
            // When j() is false or no profiles were read, the metadata asset is never opened.
            if (this.profiles != null && j()) {
                AssetProfileWriter installer = this.b(this.profiles, this.desiredVersion);
                if (installer != null) {
                    return installer;
                }
            }
        }
        return this;
    }

    /**
     * Does nothing unless both profiles and a profile version exist; otherwise it writes the
     * version header and the re-encoded body into memory. Unlike k(), failures here call
     * resultCallback on the current thread. Once transcoding has been tried, profiles is cleared,
     * so a second call does nothing.
     */
    public AssetProfileWriter l() {
        if (this.profiles != null && this.desiredVersion != null) {
            this.c();
            try {
                try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                    ProfileTranscoder.writeHeader(output, this.desiredVersion);
                    // A false result reports code 5 and discards the profiles, leaving
                    // transcodedProfile null so m() returns false.
                    if (!ProfileTranscoder.transcodeAndWriteBody(output, this.desiredVersion, this.profiles)) {
                        this.resultCallback.onResultReceived(5, null);
                        this.profiles = null;
                        return this;
                    }
                    // Taken before the try-with-resources closes the stream.
                    this.transcodedProfile = output.toByteArray();
                }
            } catch (IOException e) {
                this.resultCallback.onResultReceived(7, e);
            } catch (IllegalStateException e) {
                this.resultCallback.onResultReceived(8, e);
            }
            this.profiles = null;
        }
        return this;
    }

    /**
     * Checks transcodedProfile before c(), so with no bytes it returns false without throwing,
     * even if e() never ran.
     */
    public boolean m() {
        if (this.transcodedProfile == null) {
            return false;
        }
        this.c();
        try {
            try {
                ByteArrayInputStream input = new ByteArrayInputStream(this.transcodedProfile);
                try {
                    // FileOutputStream truncates an existing destinationFile, so its earlier
                    // contents are replaced.
                    FileOutputStream stream = new FileOutputStream(this.destinationFile);
                    try {
                        Encoding.writeAll(input, stream);
                        // Success is posted before stream.close(); if that close throws, code 7 is
                        // posted after code 1.
                        this.k(1, null);
                        stream.close();
                    } catch (Throwable e) {
                        try {
                            stream.close();
                        } catch (Throwable other) {
                            e.addSuppressed(other);
                        }
                        throw e;
                    }
                    input.close();
                } catch (Throwable e) {
                    try {
                        input.close();
                    } catch (Throwable other) {
                        e.addSuppressed(other);
                    }
                    throw e;
                }
            } catch (FileNotFoundException e) {
                this.k(6, e);
                return false;
            } catch (IOException e) {
                this.k(7, e);
                return false;
            }
            return true;
        } finally {
            this.transcodedProfile = null;
            this.profiles = null;
        }
    }
}
