package com.elvotro.protol.android;

 public class F2FCommandController$AckData
  {
    int state;
    byte[] data;
    final F2FCommandController controller;
    
    public F2FCommandController$AckData(F2FCommandController controller)
    {
      this.controller = controller;
      state = F2FCommandController.check_false;
    }
  }
