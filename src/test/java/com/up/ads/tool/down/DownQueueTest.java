/*
 * Tests DownQueue downloading from StandInServer into the app's cache directory. In the first
 * case, a download is paused after its first bytes; it must resume with a Range header from where
 * it stopped and leave a complete file with no .tmp left behind. In the second, two queued files,
 * one of them a single byte, both finish. In the third, a chunked 206 reply with no Content-Length
 * is saved whole. Success is signalled by onDownSuccess counting down a latch.
 */
package com.up.ads.tool.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.up.stubserver.InfraEndpoints;
import com.up.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DownQueueTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void cutDownloadResumesWithARangeFromWhereItStopped() throws Exception {
        byte[] content = new byte[300000];
        // The fixed seed 7 makes the 300,000 bytes the same on every run.
        new Random(7).nextBytes(content);
        InfraEndpoints.putFile("cut.bin", content);
        final DownQueue queue = new DownQueue();
        final AtomicBoolean cut = new AtomicBoolean();
        final CountDownLatch done = new CountDownLatch(1);
        ResQuest request = new ResQuest();
        request.url = "https://playable.upads.example" + InfraEndpoints.FILES + "cut.bin";
        request.savepath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.bin").getPath();
        request.fileSize = content.length;
        request.processCallback = new DownQueue.DownCallback() {
            @Override
            public void onDownSuccess(ResQuest r) {
                done.countDown();
            }

            @Override
            public void onDownFail(Exception e, int code, ResQuest r) {
            }

            @Override
            public void onReceive(long completed, long total, long speed) {
                // compareAndSet makes sure the queue is paused only once, at the first progress
                // report that has bytes in it.
                if (completed > 0 && cut.compareAndSet(false, true)) {
                    queue.pause();
                }
            }
        };
        queue.start(request);
        long end = System.currentTimeMillis() + 5000;
        while (!cut.get() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The 300 ms pause gives the first request time to stop before resume starts the second.
        Thread.sleep(300);
        queue.resume();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertArrayEquals(content, Files.readAllBytes(new File(request.savepath).toPath()));
        List<StandInServer.Request> got = server.received(InfraEndpoints.FILES + "cut.bin");
        assertEquals(2, got.size());
        // The first request asks for the whole file from 0; the second must start at a nonzero
        // offset, since the pattern needs a first digit from 1 to 9.
        assertEquals("bytes=0-", got.get(0).header("Range"));
        assertTrue(got.get(1).header("Range").matches("bytes=[1-9][0-9]*-"));
        // The partial file at savepath plus ".tmp" is gone once the download succeeds.
        assertTrue(!new File(request.savepath + ".tmp").exists());
    }

    @Test
    public void oneByteFileIsFetchedAndTheQueueMovesOn() throws Exception {
        InfraEndpoints.putFile("one.bin", new byte[]{42});
        InfraEndpoints.putFile("two.bin", new byte[]{1, 2});
        final CountDownLatch done = new CountDownLatch(2);
        DownQueue queue = new DownQueue();
        for (String name : new String[]{"one.bin", "two.bin"}) {
            ResQuest request = new ResQuest();
            request.url = "https://playable.upads.example" + InfraEndpoints.FILES + name;
            request.savepath = new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath();
            // Each fileSize matches the number of bytes served for that name.
            request.fileSize = name.equals("one.bin") ? 1 : 2;
            request.processCallback = countsDownOnSuccess(done);
            queue.addDownResQuest(request);
        }
        queue.start();
        // The latch starts at 2, so it only opens if the queue moves past the one-byte file and
        // finishes the second one too.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{42}, Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "one.bin").toPath()));
    }

    @Test
    public void fileSentWithoutContentLengthIsFetched() throws Exception {
        final byte[] content = "sent in chunks".getBytes("UTF-8");
        // The route answers 206 with a chunked body, so the response has no Content-Length and the
        // size the queue has comes from request.fileSize.
        server.route("/chunked/", (req, res) -> {
            res.code = 206;
            res.body = content;
            res.chunked = true;
        });
        final CountDownLatch done = new CountDownLatch(1);
        ResQuest request = new ResQuest();
        request.url = "https://playable.upads.example/chunked/file.bin";
        request.savepath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chunked.bin").getPath();
        request.fileSize = content.length;
        request.processCallback = countsDownOnSuccess(done);
        new DownQueue().start(request);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertArrayEquals(content, Files.readAllBytes(new File(request.savepath).toPath()));
    }

    /** A callback that counts the latch down when its download succeeds. */
    private static DownQueue.DownCallback countsDownOnSuccess(final CountDownLatch done) {
        return new DownQueue.DownCallback() {
            @Override
            public void onDownSuccess(ResQuest r) {
                done.countDown();
            }

            @Override
            public void onDownFail(Exception e, int code, ResQuest r) {
            }

            @Override
            public void onReceive(long completed, long total, long speed) {
            }
        };
    }
}
