/*
 * DBFlow model holding one received alert as public fields: its text, sender, link, received time
 * and integer priority, status and count.
 */
package com.welvilio.signl4.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class AlertRecord  extends BaseModel {


    public String title ;

    public String message ;

    public Date receivedAt;

    public String sender ;

    public String url ;

    public int priority ;

    public int status;

    public int count;

}
