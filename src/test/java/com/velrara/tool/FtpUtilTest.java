/*
 * Runs FtpUtil.Send2Server against an in-memory FakeFtpServer whose one account, crash/secret, has
 * home /home/crash, then reads the server's fake file system to see what arrived. A new server
 * starts before each test and stops after it, so nothing stored carries over.
 */
package com.velrara.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtpUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FakeFtpServer server;
    private UnixFakeFileSystem fs;

    @Before
    public void startServer() {
        server = new FakeFtpServer();
        // Port 0 lets the server take any free port; the tests read the real one back with
        // getServerControlPort after start.
        server.setServerControlPort(0);
        fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/home/crash"));
        server.setFileSystem(fs);
        server.addUserAccount(new UserAccount("crash", "secret", "/home/crash"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sendStoresTheFileUnderItsOwnName() throws Exception {
        File log = tmp.newFile("crash.log");
        // The bytes 0xff, newline and zero check that the file arrives byte for byte, not altered
        // as text.
        byte[] data = {1, 2, 3, (byte) 0xff, '\n', 0};
        Files.write(log.toPath(), data);

        assertTrue(FtpUtil.Send2Server(log.getPath(), "127.0.0.1", server.getServerControlPort(), "crash", "secret"));

        // The upload lands in the account's home directory under the local file's name.
        FileEntry stored = (FileEntry) fs.getEntry("/home/crash/crash.log");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = stored.createInputStream()) {
            in.transferTo(out);
        }
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void refusedLoginOrMissingFileReturnsFalse() throws Exception {
        File log = tmp.newFile("crash.log");
        int port = server.getServerControlPort();
        // A wrong password and a local file that does not exist both give false, and the missing
        // file leaves no entry on the server.
        assertFalse(FtpUtil.Send2Server(log.getPath(), "127.0.0.1", port, "crash", "wrong"));
        assertFalse(FtpUtil.Send2Server(new File(tmp.getRoot(), "absent.log").getPath(), "127.0.0.1", port, "crash", "secret"));
        assertFalse(fs.exists("/home/crash/absent.log"));
    }
}
