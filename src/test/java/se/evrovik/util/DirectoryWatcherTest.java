/*
 * Starts a DirectoryWatcher thread on a temporary folder that holds one file and one subfolder.
 * reports::add puts each reported list on a queue, and the first report must list only the file.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryWatcherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportsReadableFiles() throws Exception {
		File file = tmp.newFile("in.txt");
		tmp.newFolder("sub");
		BlockingQueue<List<File>> reports = new LinkedBlockingQueue<List<File>>();
		DirectoryWatcher watcher = new DirectoryWatcher(tmp.getRoot().getPath(), 0, reports::add);
		watcher.start();
		try {
			// poll waits up to 5 seconds. If no report has come by then it gives null, and the
			// comparison fails.
			assertEquals(Arrays.asList(file), reports.poll(5, TimeUnit.SECONDS));
		} finally {
			// shutdown and join sit in finally, so the thread is stopped even when the check
			// fails.
			watcher.shutdown();
			watcher.join(5000);
		}
	}
}
