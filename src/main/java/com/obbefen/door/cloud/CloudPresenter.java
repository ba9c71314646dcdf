/*
 * Runs a subclass's excute on a new background thread for each doExcute call and hands its outcome
 * to postResult on that same thread.
 */
package com.obbefen.door.cloud;

public abstract class CloudPresenter {


    public void doExcute(final InputDataSaver inputDataSaver) {

        try {

            Thread mThread = new Thread() {

                @Override
                public void run() {
                    super.run();
                    try {

                        // On success the message is "success"; a throwable instead passes null and
                        // its message, which may itself be null.
                        Object mObject = excute(inputDataSaver);
                        postResult(mObject, "success");

                    } catch (Throwable e) {

                        e.printStackTrace();
                        e.getMessage();
                        postResult(null, e.getMessage());

                    }
                }
            };

            mThread.start();
        } catch (Exception e) {

            e.printStackTrace();

        }
    }


    protected abstract Object excute(InputDataSaver intputData);

    protected abstract void postResult(Object object, String msg);

}
