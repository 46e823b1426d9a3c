/*
 * Checks how FileLoader's LoadingTask fetches a list of jobs from a local file host and reports
 * one status for the whole list. Each job holds a link, a target file under the app cache's ads
 * folder and an optional MD5. The test runs the jobs as task "c1" and waits on the shared Result.
 * The host serves a.png and b.png from a temporary folder and, unless told not to, sends each
 * file's MD5 as an ETag. The tests rely on that ETag to tell keeping a local file from downloading
 * it again.
 */
package ru.pelraro.mrgservice.showcase.internal.data;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.Result;
import ru.pelraro.mrgservice.stubs.ContentHostStub;

@RunWith(RobolectricTestRunner.class)
public class FileLoaderTest {
    private static final String A_MD5 = "ab56b4d92b40713acc5af89985d4b786"; // md5 of "abcde"

    private File local;
    private ContentHostStub host;

    @Before
    public void setUp() throws Exception {
        final File served = Files.createTempDirectory("served").toFile();
        Files.write(new File(served, "a.png").toPath(), "abcde".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(served, "b.png").toPath(), "fghij".getBytes(StandardCharsets.UTF_8));
        local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ads");
        host = new ContentHostStub(served);
        // Registering the host's address with MRGService is what the relative link "/a.png" is
        // expected to resolve against.
        MRGService.service(RuntimeEnvironment.getApplication(), host.url());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Object load(final FileLoader.Job... jobs) throws Exception {
        final Result result = new Result();
        new FileLoader.LoadingTask("c1", Arrays.asList(jobs), result).execute();
        return result.await();
    }

    private String read(final String name) throws Exception {
        return new String(Files.readAllBytes(new File(local, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void relativeAndAbsoluteLinksAreDownloaded() throws Exception {
        assertEquals(FileLoader.LoadingStatus.OK, load(
            new FileLoader.Job("/a.png", new File(local, "a.png"), null),
            new FileLoader.Job(host.url() + "/b.png", new File(local, "b.png"), null)));
        assertEquals("abcde", read("a.png"));
        assertEquals("fghij", read("b.png"));
    }

    @Test
    public void aMatchingFileIsKeptAndAWrongOneReplaced() throws Exception {
        local.mkdirs();
        final File a = new File(local, "a.png");
        Files.write(a.toPath(), "abcde".getBytes(StandardCharsets.UTF_8));
        // An early time marks the file, so any rewrite of it would show as a changed lastModified.
        a.setLastModified(1000);
        Files.write(new File(local, "b.png").toPath(), "stale".getBytes(StandardCharsets.UTF_8));
        assertEquals(FileLoader.LoadingStatus.OK, load(
            new FileLoader.Job("/a.png", a, null),
            new FileLoader.Job("/b.png", new File(local, "b.png"), null)));
        assertEquals(1000, a.lastModified());
        assertEquals("fghij", read("b.png"));

        // Without an ETag, the only check left is the MD5 given in the job. Here that is the MD5
        // of "abcde", which matches the local a.png.
        host.setSendETag(false);
        a.setLastModified(1000);
        assertEquals(FileLoader.LoadingStatus.OK, load(new FileLoader.Job("/a.png", a, A_MD5)));
        assertEquals(1000, a.lastModified());
    }

    @Test
    public void aWrongDownloadIsBrokenAndAMissingFileAnInvalidRequest() throws Exception {
        // The host answers 404 for a name it does not have, and the test expects that to give
        // INVALID_REQUEST.
        assertEquals(FileLoader.LoadingStatus.INVALID_REQUEST, load(new FileLoader.Job("/none.png", new File(local, "none.png"), null)));
        host.setSendETag(false);
        // The served b.png holds "fghij", but the job expects the MD5 of "abcde", so the download
        // is expected to give BROKEN_FILE.
        assertEquals(FileLoader.LoadingStatus.BROKEN_FILE,
            load(new FileLoader.Job("/b.png", new File(local, "b.png"), A_MD5)));
        assertEquals(FileLoader.LoadingStatus.OK, load(new FileLoader.Job("/a.png", new File(local, "a.png"), A_MD5)));
    }
}
