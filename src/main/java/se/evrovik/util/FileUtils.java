/*
 * Static helpers for files and folders: copying, moving and renaming files, creating parent
 * folders, zipping and unzipping, reading and writing whole files, working with path and name
 * strings, clearing out folders and computing digests. Many methods report failure through a
 * boolean or null result and print a message through the private error helper instead of throwing.
 * move builds on checkPathToFileExists and copy, and xcopy creates the parent folders before it
 * calls copy. unzip passes every entry path through resolveInsideDir, so no entry is written
 * outside the target folder.
 */
package se.evrovik.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import se.evrovik.util.macosx.AccentComposer;


/**
 * Utility methods for file i/o
 *
 */
public class FileUtils {
	/**
	 * Copies srcname to dstname and returns false on a non-retryable error, or when dstname exists
	 * and bOverWrite is false. The copy is resumable: after a lost network share it reopens both
	 * files and skips the bytes already written.
	 */
	public static boolean copy(String srcname, String dstname, boolean bOverWrite) {
		// This check runs before the loop, so an existing target is left alone when overwriting is
		// off. With overwriting on, the target is deleted and recreated once inside the loop.
		if (!bOverWrite && new File(dstname).exists()) return false;
		FileInputStream is = null;
		FileOutputStream os = null;
		// total counts the bytes already appended to dst and is kept across retries, so a reopened
		// source can be moved forward by that many bytes.
		long total = 0;
		boolean success = true;
		boolean done = false;

		while (!done) {
			try {
				File src = new File(srcname);
				File dst = new File(dstname);
				// The delete and create happen only on the first pass. bOverWrite is then cleared,
				// so a retry appends to the partial file instead of emptying it.
				if (bOverWrite) {
					if (dst.exists() && !dst.delete()) return false;
					if (!dst.createNewFile()) return false;
					bOverWrite = false;
				}

				is = new FileInputStream(src);
				// The file is opened in append mode. On the first pass the target is new or was
				// just emptied, and on a retry the new bytes follow the ones already written.
				os = new FileOutputStream(dst, true);

				if (total > 0) {
					// Example: a drop after 3145728 bytes reopens the source and skips those
					// 3145728 bytes, so the copy carries on from there.
					is.skip(total);
				}

				byte[] buf = new byte[8192];
				int n;

				// The loop runs to the end of the stream, as a read may return fewer bytes before it.
				do {
					n = is.read(buf);
					if (n > 0) {
						os.write(buf, 0, n);
						total += n;
					}
				} while (n >= 0);
				done = true;
			} catch (IOException ex) {
				// Only this exact message counts as a lost network share. The loop waits one
				// second and tries again, with no limit on retries. Any other IOException ends the
				// loop with false.
				if (ex.getMessage().equals("The specified network name is no longer available")) {
					System.out.println("Fluctuation in network connection (" + total / 1024 + "KB), retrying and skiping...");
					Dev.sleep(1000);
				} else {
					ex.printStackTrace(System.err);
					success = false;
					done = true;
				}
			} finally {
				// Both streams are closed after every pass, including the last one, so a retry
				// always starts from newly opened files.
				Closer.close(is);
				Closer.close(os);
			}
		}

		return success;
	}

	/**
	 * Tries a plain rename first, after making sure the target's folder exists, and falls back to
	 * copy followed by deleting the source when renameTo fails. The result is true when the rename
	 * succeeds, or when both the copy and the source delete succeed.
	 */
	public static boolean move(String srcname, String dstname, boolean bOverWrite) {
		File src = new File(srcname);
		File dst = new File(dstname);
		// With overwriting on, an existing target is removed first so that it does not block
		// renameTo.
		if (dst.exists() && bOverWrite) {
			dst.delete();
		}

		boolean success = checkPathToFileExists(dstname);
		if (success) {
			success = src.renameTo(dst);
		}
		if (!success) {
			try {
				success = copy(srcname, dstname, bOverWrite);
				if (success) {
					success = src.delete();
				}
			}
			catch (Exception e) {
				error("move(): " + e.getMessage());
			}
		}
		return success;
	}

	/**
	 * Creates every missing folder above dstname and then copies. Any exception, such as a dstname
	 * with no parent part, gives false.
	 */
	public static boolean xcopy(String srcname, String dstname, boolean bOverWrite) {
		File dst = new File(dstname);
		try {
			File dstParent = dst.getParentFile();
			if (!dstParent.exists()) {
				if (!dstParent.mkdirs()) return false;
			}
			return copy(srcname, dstname, bOverWrite);
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * True if path is already a folder or mkdirs could create it with all its parents. False when
	 * creation fails, for example because a file with that name exists.
	 */
	public static boolean checkPathExists(String path) {
		File f = new File(path);
		boolean b = f.isDirectory();
		if (!b) {
			b = f.mkdirs();
		}
		return b;
	}

	/**
	 * Takes the folder part of fileName up to its last '/' (or, when there is none, its last '\')
	 * and makes sure that folder exists. A name with no separator, or whose only separator is its
	 * first character, needs no folder and gives true.
	 */
	public static boolean checkPathToFileExists(String fileName) {
		boolean b = true;
		int p = fileName.lastIndexOf("/");
		if (p < 0) p = fileName.lastIndexOf("\\");
		if (p > 0) {
			String path = fileName.substring(0, p);
			File f = new File(path);
			b = f.isDirectory();
			if (!b) {
				b = f.mkdirs();
			}
		}
		return b;

	}

	public static boolean checkCanReadFile(String fileName) {
		File f = new File(fileName);
		return checkCanReadFile(f);
	}

	/**
	 * After the canRead and isFile checks, the file is actually opened and closed, because opening
	 * can still fail where those flags allow it.
	 */
	public static boolean checkCanReadFile(File f) {
		boolean b = f.canRead() && f.isFile();
		if (b) {
			try {
				InputStream is = new FileInputStream(f);
				is.close();
			} catch (Exception e) {
				b = false;
			}
		}
		return b;
	}

	/**
	 * Extract file from strZipFile to strDstDir
	 *
	 * @param strZipFile : source zip file
	 * @param strDstDir  : target directory
	 * @return true if operation was completed without exception, false otherwise
	 */
	public static boolean unzip(String strZipFile, String strDstDir) {
		return unzip(strZipFile, strDstDir, false);
	}

	/**
	 * Extract file from strZipFile to strDstDir
	 *
	 * @param strZipFile  : source zip file
	 * @param strDstDir   : target directory
	 * @param bRemoveRoot : if true, remove first path data from strZipFile
	 * @return true if operation was completed without exception, false otherwise
	 */
	public static boolean unzip(String strZipFile, String strDstDir, boolean bRemoveRoot) {
		// Reads entries in archive order. With bRemoveRoot, the first entry is not written; its
		// name is instead removed, with replace, from every later entry name. Example: with a
		// first entry "pkg/", the entry "pkg/lib/a.jar" becomes strDstDir/lib/a.jar. Any
		// exception, including an entry that resolves outside strDstDir, stops extraction and
		// gives false. Files written before that point stay in place.
		boolean success = true;
		// Closed in finally, also when an entry fails
		BufferedOutputStream dest = null;
		ZipInputStream zis = null;
		try {
			FileInputStream fis = new FileInputStream(strZipFile);
			CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
			zis = new ZipInputStream(new BufferedInputStream(checksum));
			ZipEntry entry;
			int n = 0;
			String strRootName = "";
			// The target folder itself, for entries at the top that have no folder of their own
			checkPathExists(strDstDir);
			while ((entry = zis.getNextEntry()) != null) {
				// isRoot is true only for the first entry, and only when bRemoveRoot is set.
				boolean isRoot = bRemoveRoot && n == 0;
				if (!isRoot) {
					String strDstName = entry.getName();
					if (bRemoveRoot) {
						strDstName = strDstName.replace(strRootName, "");
					}
					File dstFile = resolveInsideDir(strDstDir, strDstName);
					if (entry.isDirectory()) {
						checkPathExists(dstFile.getPath());
					} else {
						int BUFFER = 2048;
						byte data[] = new byte[BUFFER];
						// The file's folder is created from its path, as an archive need not hold
						// an entry for every folder.
						if (strDstName.contains("/")) {
							String dn = strDstName.substring(0, strDstName.lastIndexOf("/"));
							File d = resolveInsideDir(strDstDir, dn);
							d.mkdirs();
						}

						FileOutputStream fos = new FileOutputStream(dstFile);
						dest = new BufferedOutputStream(fos, BUFFER);
						int count;
						// read returns -1 at the end of the current entry, not at the end of the
						// archive, so this loop copies exactly one entry's bytes.
						while ((count = zis.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
						// Each entry's file is closed before the next entry is read, so at most
						// one output file is open at a time.
						dest.close();
					}
				} else {
					strRootName = entry.getName(); // strRootName = first entry in zip-file
				}
				n++;
			}
			zis.close();
		} catch (Exception e) {
			error("unzip('" + strZipFile + "','" + strDstDir + "'): " + e.getMessage());
			success = false;
		} finally {
			Closer.close(dest);
			Closer.close(zis);
		}
		return success;
	}

	/**
	 * Turns dir/name into a canonical path, which resolves ".." parts and symbolic links, and
	 * throws unless the result is dir itself or lies below it. A separator is added to the base
	 * before the prefix test, so a sibling such as /out2 does not pass as inside /out. Example:
	 * dir "/out" with name "../etc/x" resolves to /etc/x, which does not start with "/out/", so an
	 * IOException is thrown.
	 */
	private static File resolveInsideDir(String dir, String name) throws IOException {
		File base = new File(dir + "/").getCanonicalFile();
		File target = new File(dir + "/" + name).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) basePath += File.separator;
		if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
			throw new IOException("Entry is outside of the target dir: " + name);
		}
		return target;
	}

	/**
	 * Writes every file under dir whose name does not start with "." into a new zip at zipDirName.
	 * Entry names are relative to dir and use '/' separators. The first time a file's parent
	 * folder is met, a folder entry ending in '/' is written before the file. knownDirs records
	 * the parents already handled and starts with dir itself, which gets no entry.
	 */
	public static void zipDirectory(File dir, String zipDirName) throws IOException {
		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		List<String> knownDirs = new ArrayList<>();
		try {
			List<File> files = getAllFilesInDir(dir, true);
			knownDirs.add(dir.getPath());
			fos = new FileOutputStream(zipDirName);
			zos = new ZipOutputStream(fos);
			for (File file : files) {
				if (!knownDirs.contains(file.getParent())) {
					// s is the parent path relative to dir: for dir /a and file /a/b/c.txt it is
					// "b".
					String s = file.getParentFile().getAbsolutePath().substring(dir.getAbsolutePath().length() + 1);
					if (s.length() > 1) {
						s = s.replace("\\", "/");
						ZipEntry ze = new ZipEntry(s + "/");
						zos.putNextEntry(ze);
					}
					knownDirs.add(file.getParent());
				}
				String name = file.getAbsolutePath().substring(dir.getAbsolutePath().length() + 1);
				name = name.replace("\\", "/");
				ZipEntry ze = new ZipEntry(name);
				zos.putNextEntry(ze);
				try (FileInputStream fis = new FileInputStream(file)) {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = fis.read(buffer)) > 0) {
						zos.write(buffer, 0, len);
					}
				}
				zos.closeEntry();
			}
		} finally {
			// zos is closed before fos, so the zip's closing data is written to the file before
			// the file stream is closed.
			Closer.close(zos);
			Closer.close(fos);
		}
	}

	/**
	 * Get all files from a dir, skipping files and folders whose names start with "."
	 *
	 * @param rec recursive
	 */
	private static List<File> getAllFilesInDir(File dir, boolean rec) {
		// Folders are descended into when rec is set but are never added themselves. Only regular
		// files are returned, depth first in the order listFiles gives. A folder whose name starts
		// with "." is skipped together with everything below it, because the name check comes
		// first.
		List<File> files = new ArrayList<>();
		File[] fs = dir.listFiles();
		for (File f : fs) {
			if (!f.getName().startsWith(".")) {
				if (f.isDirectory() && rec) {
					files.addAll(getAllFilesInDir(f, rec));
				}
				if (f.isFile()) {
					files.add(f);
				}
			}
		}

		return files;
	}

	/**
	 * Creates the folder for strFileName if needed, then stores the properties in the Properties
	 * text format with comment as the header. False if the folder cannot be made or writing
	 * throws.
	 */
	public static boolean saveProperties(java.util.Properties properties, String strFileName, String comment) {
		boolean b = checkPathToFileExists(strFileName);
		if (b) {
			try (FileOutputStream fos = new FileOutputStream(strFileName)) {
				properties.store(fos, comment);
			} catch (Exception e) {
				b = false;
			}
		}
		return b;
	}

	/**
	 * Cuts strPath back by iUpLevel folders. The separator is '/' if the path contains one,
	 * otherwise '\'. Example: "/a/b/c" is first extended to "/a/b/c/" while p stays 5. One level
	 * searches back from index 4, finds '/' at 4 and gives "/a/b/". If the levels run past the
	 * start, p becomes -1 and the extended path is returned.
	 */
	public static String getPath(String strPath, int iUpLevel) {
		char strSep;
		int p = strPath.length() - 1;
		if (strPath.indexOf('/') >= 0) {
			strSep = '/';
		} else {
			strSep = '\\';
		}
		if (strPath.charAt(p) != strSep) {
			strPath = strPath + strSep;
		}
		for (int i = 0; i < iUpLevel; i++) {
			p = strPath.lastIndexOf(strSep, p - 1);
		}
		if (p >= 0) strPath = strPath.substring(0, p + 1);
		return strPath;
	}

	/**
	 * Strips everything up to the last '/' and then everything up to the last '\', so mixed
	 * separators such as "a/b\c.txt" also give "c.txt".
	 */
	public static String getFileName(String strPath) {
		if (strPath.contains("/")) strPath = strPath.substring(strPath.lastIndexOf("/") + 1);
		if (strPath.contains("\\")) strPath = strPath.substring(strPath.lastIndexOf("\\") + 1);
		return strPath;
	}

	public static String getFileNameWithoutExtention(String fileName) {
		fileName = FileUtils.getFileName(fileName);
		// The p > 0 test keeps a leading dot as part of the name, so ".profile" is returned whole.
		// "a.tar.gz" gives "a.tar".
		int p = fileName.lastIndexOf('.');
		if (p > 0) fileName = fileName.substring(0, p);
		return fileName;
	}

	/**
	 * Returns the text after the last dot. With no dot after the first character, the whole name
	 * comes back rather than an empty string: "README" gives "README" and "a.tar.gz" gives "gz".
	 */
	public static String getFileNameExtention(String fileName) {
		fileName = FileUtils.getFileName(fileName);
		int p = fileName.lastIndexOf('.');
		if (p > 0) fileName = fileName.substring(p + 1);
		return fileName;
	}

	public static String getFileContent(String fileName) {
		return getFileContent(fileName, "UTF-8");
	}

	/**
	 * Returns null after printing a message when the file is unreadable or reading fails.
	 * Otherwise it returns the whole file decoded with encoding, read 1024 characters at a time.
	 */
	public static String getFileContent(String fileName, String encoding) {
		//Get the file referenced by the specified pathname and return a string with its contents

		StringBuilder sb = new StringBuilder(1024 * 10);
		String s = null;

		if (checkCanReadFile(fileName)) {
			try (Reader fr = new InputStreamReader(new FileInputStream(fileName), encoding)) {
				char[] data = new char[1024];
				for (int i = fr.read(data); i > 0; i = fr.read(data)) {
					sb.append(data, 0, i);
				}
				s = sb.toString();
			} catch (Exception e) {
				error("getFileContent(): " + e.getMessage());
			}
		}
		else {
			error("getFileContent(): file not found: " + fileName);
		}

		return s;
	}

	/**
	 * Writes with FileWriter, so the text is encoded in the platform default charset and replaces
	 * any earlier content. A missing file is created after its folder. False if the folder cannot
	 * be made, the file is not writable or writing throws.
	 */
	public static boolean setFileContent(String fileName, String content) {
		Writer output = null;
		boolean success = true;
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				if (!checkPathToFileExists(fileName)) {
					error("setFileContent: Cannot create file " + fileName);
					return false;
				}
				file.createNewFile();
			}
			if (!file.canWrite()) {
				error("setFileContent: Cannot write to " + fileName);
				return false;
			}
			output = new BufferedWriter(new FileWriter(file));
			output.write(content);
		} catch (Exception e) {
			error("setFileContent: " + e.getMessage());
			success = false;
			return success;
		} finally {
			//flush and close both "output" and its underlying FileWriter
			Closer.close(output);
		}
		return success;
	}

	/**
	 * Unlike the two-argument form, this one does not create missing folders and does not report
	 * success; errors are only printed.
	 */
	public static void setFileContent(String fileName, String content, String encoding) {
		try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), encoding))) {
			out.write(content);
		} catch (Exception e) {
			error("setFileContent: " + e.getMessage());
		}
	}

	public static void setFileContent(String fileName, byte[] content) {
		try (FileOutputStream fos = new FileOutputStream(fileName)) {
			fos.write(content);
		} catch (Exception e) {
			error("setFileContent: " + e.getMessage());
		}
	}

	/**
	 * Inserts strPrefix before the file name part, after the last '/' or, when there is none, the
	 * last '\'. Example: "dir/a.txt" with "old_" gives "dir/old_a.txt".
	 */
	public static String addPrefixToFileName(String strFileName, String strPrefix) {
		int p = 0;
		String result = null;

		p = strFileName.lastIndexOf('/');
		if (p > 0) {
			result = strFileName.substring(0, p + 1) + strPrefix + strFileName.substring(p + 1);
		} else {
			p = strFileName.lastIndexOf('\\');
			if (p > 0) {
				result = strFileName.substring(0, p + 1) + strPrefix + strFileName.substring(p + 1);
			}

		}
		if (result == null) {
			result = strPrefix + strFileName;
		}
		return result;
	}

	/**
	 * Fixar de skojiga skandinaviska accenterna på Mac.
	 */
	public static String[] getDirList(String dirPath) {
		// Returns the entry names of dirPath with each one passed through
		// AccentComposer.composeAccents. The result is null when File.list gives null, as it does
		// for a path that is not a folder.
		String[] fileList = null;
		File dir = new File(dirPath);
		fileList = dir.list();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				fileList[i] = AccentComposer.composeAccents(fileList[i]);
			}
		}
		return fileList;
	}

	public static long getFileLength(String fileName) {
		File file = new File(fileName);
		return file.length();
	}

	/**
	 * Sizes the array from file.length() and reads until it is full or the stream ends. read may
	 * deliver fewer bytes than asked, so offset advances by what each call returned. A stream that
	 * ends early gives an IOException.
	 */
	public static byte[] getBytesFromFile(String filename) throws IOException {
		File file = new File(filename);
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int) length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;

		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file " + file.getName());
		}

		// Close the input stream and return bytes
		is.close();
		return bytes;
	}

	/**
	 * Deletes entries directly inside path whose last change is older than days; subfolders are
	 * not descended into. Example: days 7 gives a ttl of 7*24*3600*1000 = 604800000 ms. The long
	 * casts keep the product in long arithmetic.
	 */
	public static void cleanUpDir(String path, final int days) {
		try {
			long now = new java.util.Date().getTime();

			long ttl = (long) days * 24L * 3600L * 1000L;
			File dir = new File(path);
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				for (File file : files) {
					if (now - file.lastModified() > ttl) {
						file.delete();
					}
				}
			}

		} catch (Exception e) {
			Dev.error("Could not clean up " + path, e);
		}
	}

	public static boolean removeDir(String dir) {
		return removeDir(new File(dir));
	}

	/**
	 * Deletes the contents depth first, stopping at the first failure, then deletes the folder
	 * itself. The result reflects whether every child was removed. A path that is not a folder
	 * gives true without deleting anything.
	 */
	public static boolean removeDir(File dir) {
		boolean success = true;
		try {
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				for (File file : files) {
					if (file.isDirectory()) {
						success = removeDir(file);
					} else {
						success = file.delete();
					}
					if (!success) {
						break;
					}
				}
				if (success) {
					dir.delete();
				}

				return success;
			}

		} catch (Exception e) {
			Dev.error("Could not remove " + dir, e);
			success = false;
		}
		return success;
	}

	/**
	 * Lowercase or uppercase formatting is up to StringUtil.toHexString; the digest bytes come
	 * from createChecksum.
	 */
	public static String getMD5Checksum(String filename) throws Exception {
        return StringUtil.toHexString(createChecksum(filename, "MD5"));
    }

    public static String getSHA1Checksum(String filename) throws Exception {
        return StringUtil.toHexString(createChecksum(filename, "SHA1"));
    }

	/**
	 * Feeds the file through MessageDigest in 1024-byte chunks. algorithm is any name
	 * MessageDigest.getInstance accepts, such as "MD5" or "SHA1", and an unknown name throws
	 * NoSuchAlgorithmException.
	 */
	public static byte[] createChecksum(String filename, String algorithm) throws Exception {
		try (InputStream fis = new FileInputStream(filename)) {
			byte[] buffer = new byte[1024];
			MessageDigest complete = MessageDigest.getInstance(algorithm);
			int numRead;
			do {
				numRead = fis.read(buffer);
				if (numRead > 0) {
					complete.update(buffer, 0, numRead);
				}
			} while (numRead != -1);
			return complete.digest();
		}
	}

	/**
	 * Rename a file to the given new name.
	 */
	public static boolean renameFile(File srcFile, String newFileName) {
		File dstFile = new File(srcFile.getParentFile(), newFileName);
		boolean renamed = false;

		// The method returns true or throws: a failed rename raises a RuntimeException naming both
		// paths. A change of case only goes through the temporary name newFileName + "__", since
		// on a case-insensitive file system both names refer to the same file. An identical name
		// leaves renamed false and so throws.
		if (srcFile.getName().equalsIgnoreCase(newFileName)) {
			if (!srcFile.getName().equals(newFileName)) {
				// special handling for a case-only change in the filename, via a temporary name
				File temp = new File(srcFile.getParentFile(), newFileName + "__");
				srcFile.renameTo(temp);
				renamed = temp.renameTo(dstFile);
			}
		} else {
			// An existing file at the new name is deleted first so that renameTo can take its
			// place.
			if (dstFile.isFile())
				dstFile.delete();
			renamed = srcFile.renameTo(dstFile);
		}

		if (!renamed) {
			String message = "Failed to rename file in repository: " + srcFile.getAbsolutePath() + " to: "
					+ dstFile.getAbsolutePath();
			throw new RuntimeException(message);
		}

		return true;
	}

	/**
	 * Replaces the listed characters with '_', turns a double quote into a single quote and the
	 * trademark sign into "TM". It then collapses doubled underscores and doubled spaces in one
	 * pass each and trims. Example: "a___b" gives "a__b", because each replace runs only once.
	 */
	public static String getFileSystemAcceptableFilename(String name) {
		name = name.replace("/", "_");
		name = name.replace("?", "_");
		name = name.replace("*", "_");
		name = name.replace(":", "_");
		name = name.replace("{", "_");
		name = name.replace("}", "_");
		name = name.replace("\\", "_");
		name = name.replace("\"", "'");
		name = name.replace("\u2122", "TM");
		name = name.replace("__", "_");
		name = name.replace("  ", " ");
		name = name.trim();
		return name;
	}


	/**
	 * Prints to standard output, prefixed with the class name. Callers pass "method(): detail".
	 */
	private static void error(String msg) {
		System.out.println("FileUtils." + msg);
	}

}
