/* Stand-in for the ByteDance TTUploader SDK (not served by any registry): only what the app calls. */
package com.ss.ttuploader;

/** Upload settings filled in by the app: file, credentials and target space. */
public class TTVideoUploaderConfigTop {
    public String mFilePathName;
    public String mSecretAccessKey;
    public String mAccessKeyId;
    public String mSessionToken;
    public String mExpiredTime;
    public String mRegion;
    public String mSpace;
    public String mVideoHostName;
    public String mFileType;
}
