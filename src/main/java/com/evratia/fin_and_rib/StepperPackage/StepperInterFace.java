/*
 * Callback that receives a stepper's position tag and its new value after each counted tap.
 */
package com.evratia.fin_and_rib.StepperPackage;

public interface StepperInterFace {
    void didChanged(int position,int value);
}
