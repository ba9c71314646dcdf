package com.norvevia.c2c.ardt;

import java.util.HashSet;
import java.util.Iterator;

public class ARDTHandle {

    public static final String VERSION = "1.0.3" ;
    public static final int BUILD = 1030001 ;

    public static final int DATA_RESTRUCTURE_MODE = 1 ;
    public static final int DATA_BASIC_MODE = 2 ;

    /**
     * Event codes handled by SocketEvent. They must match the values the native library sends, and
     * any other code is ignored.
     */
    private static final int NSOCKET_CONNECT_OK = 1 ;
    private static final int NSOCKET_CONNECT_FAIL = 2 ;
    private static final int NSOCKET_DISCONNECT = 3 ;

    private static ARDTHandle handle ;
    private static NFTPHandle ft ;

    private HashSet<ARDTListener> listenerSet ;

    private static final int DEFAULT_LISTENER_SIZE = 5 ;

    static{
        // Loads the native library when the class is initialized, before any native method here
        // can be called. If loading fails, the error is thrown on first use of the class.
        System.loadLibrary("ntil-android-c2c") ;
    }

    private ARDTHandle(){
        listenerSet = new HashSet<ARDTListener>(DEFAULT_LISTENER_SIZE) ;
    }

    /**
     * Return the version of this library( Deprecated )
     *
     * @return library version
     * @deprecated
     * Use {@link ARDTHandle#VERSION} instead.
     */
    @Deprecated
    public String getVersion(){
        return ARDTHandle.VERSION ;
    }

    /**
     * Handle the event from the native library
     *
     * @param sessionCode
     * @param event
     */
    public void SocketEvent(int sessionCode, int event){
        // Every registered listener gets the event in HashSet order, which is unspecified. A
        // listener must not add or remove listeners inside the callback, or the iterator throws
        // ConcurrentModificationException.
        Iterator<ARDTListener> listeners = listenerSet.iterator();

        if(NSOCKET_CONNECT_OK == event)
            while(listeners.hasNext())
                listeners.next().SocketConnectOK(sessionCode);

        else if(NSOCKET_CONNECT_FAIL == event)
            while(listeners.hasNext())
                listeners.next().SocketConnectFail(sessionCode);

        else if(NSOCKET_DISCONNECT == event)
            while(listeners.hasNext())
                listeners.next().SocketDisconnect(sessionCode);

    }

    private void NFTPEvent(int sessionCode, NFTPInfo info){
        // Forwards to the single listener set by setNFTPListener.
        ftlistener.NFTPEvent(sessionCode, info);
    }

    /**
     * Add the listener to this library
     *
     * @param listener The event listener of library
     */
    public void addListener(ARDTListener listener){
        // The set ignores a listener that is already present, so each one is called once per
        // event.
        listenerSet.add(listener);
    }

    /**
     * Remove the listener from this library
     *
     * @param listener Listener to remove
     */
    public void removeListener(ARDTListener listener){
        listenerSet.remove(listener);
    }

    /**
     * Static, so one listener is shared by all instances. Setting a new one replaces the previous
     * one.
     */
    private static NFTPListener ftlistener ;
    void setNFTPListener(NFTPListener nftpListener){
        ftlistener = nftpListener ;
    }

    /**
     * Return the instance of ARDT handle
     *
     * @return Instance of ARDT handle
     */
    public static ARDTHandle getInstance(){
        // Created on the first call and reused afterwards. The constructor is private, so this is
        // the only way to get one.
        if(handle == null)
            handle = new ARDTHandle() ;

        return handle ;
    }

    /**
     * Return the instance of {@link NFTPHandle}
     *
     * @return INstance of {@link NFTPHandle}
     */
    public static NFTPHandle getNFTPHandle(){
        if(ft == null)
            ft = new NFTPHandle() ;

        return ft ;
    }

    /** Initialize the ADRT native library */
    public native void initialize();

    /** DeInitialize the ADRT native library */
    public native void deInitialize();

    /**
     * Start the ADRT process layer
     *
     * @param sessionCode
     * @return
     */
    public native int startProcess(int sessionCode);


    /**
     * --------------------------------
     * NFTP Handler
     * --------------------------------
     */

    // Generate native handle to operates the NFTP
    native int FT_Initialize(String configInfo) ;
    native void FT_DeInitialize() ;

    native int FT_Terminate(int line);

    native int FT_StartUploadFile(int line, String localFile,
                                  String localPath, String remotePath, boolean overwrite) ;

    native int FT_StartDownloadFile(int line, String localPath,
                                    String localFileName, String remotePathFile, boolean overwrite) ;

    native int FT_StopUploadFile(int line) ;
    native int FT_StopDownloadFile(int line) ;

    native int FT_SelectRemoteFile(int line, String path) ;

    native int FT_DeselectRemoteFile(int line) ;

    native int FT_GetRemoteFileList(int line, String path) ;
    native int FT_GetRemoteCurrentPath(int line) ;

    native int FT_DeleteRemoteFile(int line) ;

    native int FT_RenameRemoteFile(int line, String newName) ;

    native int FT_MoveRemoteFile(int line) ;

    native int FT_CreateRemoteDir(int line, String remoteDir) ;

    native String FT_GetFileTypeString(int fileNameSizeType) ;
}
