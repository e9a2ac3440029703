package com.velrora.colorphone.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShellExecuter {
    /**
     * Runtime.exec splits the command on whitespace with no shell, so pipes and quotes are not
     * interpreted. Only stdout is read, after the process exits. Any exception returns whatever
     * was collected, often "".
     */
    public String Executer(String command) {
        StringBuffer output = new StringBuffer();

        Process p;
        try {
            p = Runtime.getRuntime().exec(command);
            p.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line = "";
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, ends with "\n".
                output.append(line + "\n");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return output.toString();
    }
}
