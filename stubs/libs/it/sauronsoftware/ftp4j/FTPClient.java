// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j) in this project, written from the
// app's calls (UploadPrescriptionActivity): only the members those calls use. It hands on to
// Apache commons-net's FTPClient.
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

/**
 * An FTP client: connect, login, then commands. A refused command (or a failed transfer) is
 * thrown as an IOException carrying the server's reply.
 */
public class FTPClient {

	/** Binary transfers (this stand-in's value). */
	public static final int TYPE_BINARY = 2;

	private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
	private int type = -1;
	private boolean passive = true;

	/** Connects to host on the port named by the system property ftp.port (default 21). */
	public void connect(String host) throws IOException {
		ftp.connect(host, Integer.getInteger("ftp.port", 21));
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			String reply = ftp.getReplyString();
			ftp.disconnect();
			throw new IOException("connection refused: " + reply);
		}
	}

	public void login(String username, String password) throws IOException {
		if (!ftp.login(username, password)) {
			throw new IOException("login failed: " + ftp.getReplyString());
		}
	}

	/** The transfer type used by upload: TYPE_BINARY, or text for any other value. */
	public void setType(int type) {
		this.type = type;
	}

	public void changeDirectory(String path) throws IOException {
		if (!ftp.changeWorkingDirectory(path)) {
			throw new IOException("cannot change directory: " + ftp.getReplyString());
		}
	}

	/** A NOOP is sent on the control connection every timeout milliseconds during a transfer. */
	public void setAutoNoopTimeout(long timeout) {
		ftp.setControlKeepAliveTimeout(Duration.ofMillis(timeout));
	}

	/** Passive (the client opens the data connections; the default) or active mode. */
	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	/** Stores file in the current directory under its own name. */
	public void upload(File file, final FTPDataTransferListener listener) throws IOException {
		if (type != -1) {
			ftp.setFileType(type == TYPE_BINARY ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
		}
		if (passive) {
			ftp.enterLocalPassiveMode();
		} else {
			ftp.enterLocalActiveMode();
		}
		ftp.setCopyStreamListener(new CopyStreamListener() {
			@Override
			public void bytesTransferred(CopyStreamEvent event) {
				listener.transferred(event.getBytesTransferred());
			}

			@Override
			public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
				listener.transferred(bytesTransferred);
			}
		});

		InputStream in = new FileInputStream(file);
		boolean stored;
		try {
			listener.started();
			stored = ftp.storeFile(file.getName(), in);
		} catch (IOException e) {
			listener.failed();
			throw e;
		} finally {
			in.close();
		}
		if (!stored) {
			listener.failed();
			throw new IOException("upload failed: " + ftp.getReplyString());
		}
		listener.completed();
	}

	/** Closes the connection, first sending QUIT if sendQuitCommand. */
	public void disconnect(boolean sendQuitCommand) throws IOException {
		try {
			if (sendQuitCommand && ftp.isConnected()) {
				ftp.logout();
			}
		} finally {
			ftp.disconnect();
		}
	}
}
