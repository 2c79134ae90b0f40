package com.obdalio.fileextension;

//pojo holding an extension name and its meaning

public class Studentpojo {
    String Extname,Extmean;

    //Getters and Setters

    public String getExtname() {
        return Extname;
    }

    public void setExtname(String extname) {
        Extname = extname;
    }

    public String getExtmean() {
        return Extmean;
    }

    public void setExtmean(String extmean) {
        Extmean = extmean;
    }
}
