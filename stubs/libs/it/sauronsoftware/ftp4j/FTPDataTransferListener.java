// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j) in this project, written from the
// app's calls (UploadPrescriptionActivity): only the members those calls use.
package it.sauronsoftware.ftp4j;

/**
 * Told how an upload goes: started, then transferred(bytes) per chunk written, then completed
 * or failed. aborted is part of the callers' listener; this stand-in has no way to abort a
 * transfer, so it is never called.
 */
public interface FTPDataTransferListener {

	void started();

	void transferred(int length);

	void completed();

	void aborted();

	void failed();
}
