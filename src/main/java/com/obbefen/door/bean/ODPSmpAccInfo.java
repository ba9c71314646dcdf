/*
 * Pairs an account string with its state text, as an element whose identity is the account alone.
 */
package com.obbefen.door.bean;

public class ODPSmpAccInfo {

   private  String  acc;
    private String accState;
    public ODPSmpAccInfo(String acc,String accState ){

        this.acc=acc;
        this.accState=accState;
    }

    public String getAccState() {
        return accState;
    }

    public void setAccState(String accState) {
        this.accState = accState;
    }

    public String getAcc() {
        return acc;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

/**
 * Equality rests on acc alone, as hashCode does. Two entries with the same acc but a different
 * accState are equal.
 */
@Override
public boolean equals(Object obj){

    if(obj==null){

        return false;

    }

    if(obj==this){

        return true;

    }

    if(this.getClass()!=obj.getClass()){

        return false;

    }

    ODPSmpAccInfo cmp=(ODPSmpAccInfo)obj;



    // String.valueOf turns a null acc into the text "null", so two null accs compare equal instead
    // of throwing.
    if(String.valueOf(this.acc).equals(String.valueOf(cmp.acc))){

        return true;

    }else{

        return false;

    }

}



@Override
public int hashCode(){



    // Hashing the appended text matches equals: a null acc hashes as "null", and any other acc
    // hashes as acc.hashCode().
    StringBuffer buff =new StringBuffer();

    buff.append(acc);



    return buff.toString().hashCode();

}


}
