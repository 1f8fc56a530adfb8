package cn.draritro.apm.albeza.protocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import logcache.CacheLogApi;
import logcache.CacheResultCodes;
import logging.Logger;

/**
 * The data SDK's log cache, written in Java in place of the native library it shipped as.
 * write keeps a record in memory, flush appends the kept records to the cache file, one line each,
 * close deletes the file once its records are uploaded (the next flush starts a new one). The
 * store holds at most maxFile bytes; each step reports its result with CacheResultCodes' codes.
 */
public class ProtocolNativeImpl implements CacheLogApi {
	private final StringBuilder records = new StringBuilder();
	private String dirPath;
	private int maxFile;
	private File file;
	private boolean debug;

	public static CacheLogApi newInstance() {
		return new ProtocolNativeImpl();
	}

	@Override
	public synchronized void initDir(String dirPath, int maxFile) {
		this.dirPath = dirPath;
		this.maxFile = maxFile;
		File dir = new File(dirPath);
		CacheResultCodes.isInitSuccess(dir.isDirectory() || dir.mkdirs() ? -1020 : -1030);
	}

	@Override
	public synchronized void open(String fileName) {
		if (dirPath == null) {
			CacheResultCodes.isOpenSuccess(-2050);
			return;
		}
		file = new File(dirPath, fileName);
		CacheResultCodes.isOpenSuccess(-2010);
	}

	@Override
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	@Override
	public synchronized void write(String log) {
		if (file == null || log == null) {
			CacheResultCodes.isWriteSuccess(-4020);
			return;
		}
		if (size() + records.length() + log.length() >= maxFile) {
			CacheResultCodes.isWriteSuccess(-4030);
			return;
		}
		records.append(log).append('\n');
		if (debug) {
			CacheResultCodes.isWriteSuccess(-4010);
		}
	}

	@Override
	public synchronized void flush() {
		if (file == null) {
			CacheResultCodes.isFlushSuccess(-5020);
			return;
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			writer.write(records.toString());
			records.setLength(0);
			CacheResultCodes.isFlushSuccess(-5010);
		} catch (IOException e) {
			Logger.logError(e.getMessage());
			CacheResultCodes.isFlushSuccess(-5020);
		}
	}

	@Override
	public synchronized int size() {
		return file == null ? 0 : (int) file.length();
	}

	@Override
	public synchronized void close() {
		if (file != null && file.exists() && !file.delete()) {
			Logger.logError("delete " + file + " failed");
		}
	}

	@Override
	public String getLogPath() {
		return file == null ? "" : file.getAbsolutePath();
	}
}
