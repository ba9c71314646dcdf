package com.norvevia.c2c;

/**
 * StringCommand is a implementation of {@link C2CCommand} and using the string format for communication with device.
 *
 */
public final class StringCommand implements C2CCommand {

    private static final long serialVersionUID = -8393914078962751968L;

    /**
     * Values for commandType. A new command starts as CMD_MESSAGE because the field defaults to 0.
     */
    public static final int CMD_MESSAGE = 0 ;
    public static final int CMD_ACK     = 1 ;

    private String tag ;
    private String command;

    /** Indicate this is message : 0 , response ack : 1*/
    int commandType ;


    public StringCommand(String command) {
        // No tag is attached, so getTag returns null.
        this(null, command);
    }

    public StringCommand(String tag , String command) {
        this.tag = tag ;
        this.command = command;
    }

    @Override
    public int getCommandStructure() {
        // Same fixed value for every StringCommand.
        return 1;
    }

    /**
     * Set the communicate command type
     *
     * @param type
     * @see #CMD_MESSAGE
     * @see #CMD_ACK
     */
    public void setComandType(int type){
        // Any int is stored unchecked. Nothing limits it to CMD_MESSAGE or CMD_ACK.
        commandType= type ;
    }

    /**
     * Return the communicate command type
     *
     * @return Communicate command type
     * @see #CMD_MESSAGE
     * @see #CMD_ACK
     */
    public int getCommandType(){
        return commandType ;
    }

    /**
     * Return the contain of string command
     *
     * @return String command
     */
    public String getCommand(){
        return this.command ;
    }

    /**
     * Return the extra identifier to the client
     *
     * @return Extra identifier
     */
    public String getTag(){
        return this.tag ;
    }

}
