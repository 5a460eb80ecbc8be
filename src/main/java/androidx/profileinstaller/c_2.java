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

/**
 * Stages run in order: e() checks the SDK level and that the file is writable, h() reads the
 * asset, l() serializes to bytes, m() writes them. c() throws in h(), and in l() and m() when they
 * have data, unless e() returned true.
 */
public class c_2 {
    private final AssetManager a;
    private final Executor b;
    private final ProfileInstaller.DiagnosticsCallback c;
    private final String f;
    private final String g;
    private final String h;
    private final File e;
    private boolean i = false;
    private final byte[] d;
    private DexProfileData[] j;
    private byte[] k;

    public c_2(AssetManager assetManager,
                      Executor executor,
                      ProfileInstaller.DiagnosticsCallback resultCallback,
                      String profileSourcePath,
                      String profileAssetPath,
                      String profileAssetName,
                      File destinationFile) {
        this.a = assetManager;
        this.b = executor;
        this.c = resultCallback;
        this.f = profileSourcePath;
        this.g = profileAssetPath;
        this.h = profileAssetName;
        this.e = destinationFile;

        this.d = d();
    }

    /**
     * Returns null on any failure, so h() returns itself. On IllegalStateException the profiles
     * are also dropped and l() does nothing; other failures keep the earlier profiles.
     */
    private c_2 b(DexProfileData[] profiles, byte[] targetHeader) {
        try {
            try (InputStream originalInput = this.g(a, h)) {
                if (originalInput == null) {
                    return null;
                }
                this.j = ProfileTranscoder.readMeta(originalInput, ProfileTranscoder.readHeader(originalInput, ProfileTranscoder.MAGIC_PROFM), targetHeader, profiles);
            }
        } catch (FileNotFoundException e) {
            this.c.onResultReceived(9, e);
            return null;
        } catch (IOException e) {
            this.c.onResultReceived(7, e);
            return null;
        } catch (IllegalStateException e) {
            this.j = null;
            this.c.onResultReceived(8, e);
            return null;
        }
        return this;
    }

    private void c() {
        if (!i) {
            throw new IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
        }
    }

    /**
     * Null for levels below 25 or above 34; e() then reports code 3 with the SDK level.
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
    

    private InputStream f(AssetManager assetManager) {
        try {
            return this.g(assetManager, g);
        } catch (FileNotFoundException e) {
            this.c.onResultReceived(6, e);
            return null;
        } catch (IOException e) {
            this.c.onResultReceived(7, e);
            return null;
        }
    }

    /**
     * A missing asset gives null instead of throwing; a message containing "compressed" also
     * reports code 5 through c.a. Other IOExceptions propagate.
     */
    private InputStream g(AssetManager assetManager, String assetPath) throws IOException {
        try {
            return assetManager.openFd(assetPath).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                this.c.onDiagnosticReceived(5, null);
            }
            return null;
        }
    }

    /**
     * The stream is always closed, even after a parse failure; a close failure reports code 7 but
     * leaves the return value unchanged.
     */
    private DexProfileData[] i(InputStream profileStream) {
        try {
            try {
                return ProfileTranscoder.readProfile(profileStream, ProfileTranscoder.readHeader(profileStream, ProfileTranscoder.MAGIC_PROF), this.f);
            } catch (IllegalStateException e) {
                this.c.onResultReceived(8, e);
                return null;
            } catch (IOException e) {
                this.c.onResultReceived(7, e);
                return null;
            }
        } finally {
            try {
                profileStream.close();
            } catch (IOException e) {
                this.c.onResultReceived(7, e);
            }
        }
    }

    /**
     * Only these levels go through b() in h(); on other levels the profiles read from the asset
     * are kept as read.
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
     * Posts the report to executor b instead of calling the callback on the caller's thread.
     */
    private void k(int resultCode, Object data) {
        c_2 installer = this;
        this.b.execute(() -> installer.c.onResultReceived(resultCode, data));
    }

    public boolean e() {
        if (this.d == null) {
            k(3, Build.VERSION.SDK_INT);
            return false;
        }

        if (this.e.exists()) {
            if (!this.e.canWrite()) {
                k(4, null);
                return false;
            }
        } else {
            try {
                this.e.createNewFile();
            } catch (IOException e) {
                k(4, null);
                return false;
            }
        }

        // Set only after both checks pass; c() depends on it.
        this.i = true;
        return true;
    }

    public c_2 h() {
        this.c();
        if (this.d != null) {
            InputStream profileInput = this.f(this.a);
            if (profileInput != null) {
                this.j = this.i(profileInput);
            }
            if (this.j != null && j()) {
                c_2 installer = this.b(this.j, this.d);
                if (installer != null) {
                    return installer;
                }
            }
        }
        return this;
    }

    public c_2 l() {
        if (this.j != null && this.d != null) {
            this.c();
            try {
                try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                    ProfileTranscoder.writeHeader(output, this.d);
                    // A false result reports code 5 and discards the profiles, leaving k null so
                    // m() returns false.
                    if (!ProfileTranscoder.transcodeAndWriteBody(output, this.d, this.j)) {
                        this.c.onResultReceived(5, null);
                        this.j = null;
                        return this;
                    }
                    this.k = output.toByteArray();
                }
            } catch (IOException e) {
                this.c.onResultReceived(7, e);
            } catch (IllegalStateException e) {
                this.c.onResultReceived(8, e);
            }
            this.j = null;
        }
        return this;
    }

    public boolean m() {
        if (this.k == null) {
            return false;
        }
        this.c();
        try {
            try {
                ByteArrayInputStream input = new ByteArrayInputStream(this.k);
                try {
                    // Code 1 is posted before the stream closes, so a failing close also posts
                    // code 7 and returns false.
                    FileOutputStream stream = new FileOutputStream(this.e);
                    try {
                        Encoding.writeAll(input, stream);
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
            this.k = null;
            this.j = null;
        }
    }
}
