package com.elvotro.protol.android;

public class CommandController$AckData {
    int ackState;
    byte[] ackData;

    public CommandController$AckData(CommandController caller) {
        this.caller = caller;
        ackState = CommandController.check_false;
    }

    final CommandController caller;
}
