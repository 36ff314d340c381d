/*
 * Part of the stand-in for the restaurant back-office server (no counterpart there): starts the
 * stand-in (RestServer) as a separate JVM for a test, and stops it.
 * A separate process keeps sqlite-jdbc's native library and the HTTP server out of Robolectric's
 * sandbox. Class path: target/test-classes + the dependencies listed in the file surefire names in
 * -Dtest.classpath.file (else this JVM's java.class.path). Output goes to a log file in java.io.tmpdir;
 * start returns once the stand-in reports it listens.
 *
 *   try (ServerProcess server = ServerProcess.start(port)) { ... "127.0.0.1:" + port ... }
 */
package ru.wellalix.stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ServerProcess implements AutoCloseable {
	private static final String MAIN = "ru.wellalix.stubs.server.RestServer";

	private final Process process;
	private final File log;

	private ServerProcess(Process process, File log) {
		this.process = process;
		this.log = log;
	}

	/** Starts the stand-in with the seed stubs/server/seed.xml of the working directory. */
	public static ServerProcess start(int port) throws IOException {
		return start(port, new File("stubs/server/seed.xml").getAbsolutePath());
	}

	/** Starts the stand-in on 127.0.0.1:port with the given seed file and waits until the port answers. */
	public static ServerProcess start(int port, String seed) throws IOException {
		List<String> command = new ArrayList<>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-Dfile.encoding=UTF-8");
		// the service version RestServer answers, when the caller sets one (an old server for a test)
		if (System.getProperty("server.version") != null) {
			command.add("-Dserver.version=" + System.getProperty("server.version"));
		}
		command.add("-cp");
		command.add(classPath());
		command.add(MAIN);
		command.add(String.valueOf(port));
		command.add(seed);
		File log = new File(System.getProperty("java.io.tmpdir"), "restaurant-server-" + port + ".log");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		final ServerProcess server = new ServerProcess(process, log);
		Runtime.getRuntime().addShutdownHook(new Thread(server::close));
		// ready once it says it listens (a port answering could be another process's)
		long deadline = System.currentTimeMillis() + 30000;
		while (!server.output().contains(RestServer.READY)) {
			if (!process.isAlive() || System.currentTimeMillis() > deadline) {
				server.close();
				throw new IOException("server stand-in did not start on port " + port + ":\n" + server.output());
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException(e);
			}
		}
		return server;
	}

	private static String classPath() throws IOException {
		String listFile = System.getProperty("test.classpath.file");
		if (listFile != null && new File(listFile).isFile()) {
			File file = new File(listFile);
			String dependencies = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
			return new File(file.getAbsoluteFile().getParentFile(), "test-classes").getPath() + File.pathSeparator + dependencies;
		}
		return System.getProperty("java.class.path");
	}

	/** What the stand-in printed so far (one line per request, print jobs, errors). */
	public String output() {
		try {
			return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	@Override
	public void close() {
		if (process.isAlive()) {
			process.destroy();
			try {
				if (!process.waitFor(5, TimeUnit.SECONDS)) {
					process.destroyForcibly();
				}
			} catch (InterruptedException e) {
				process.destroyForcibly();
				Thread.currentThread().interrupt();
			}
		}
	}
}
