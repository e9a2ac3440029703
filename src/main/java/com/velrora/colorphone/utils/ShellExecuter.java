package com.velrora.colorphone.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShellExecuter {
    /**
     * Runtime.exec splits the command on whitespace with no shell, so pipes and quotes are not
     * interpreted. Only stdout is read, while the process runs, so output larger than the pipe
     * cannot stall it. Any exception returns whatever was collected, often "".
     */
    public String Executer(String command) {
        StringBuffer output = new StringBuffer();

        Process p = null;
        try {
            p = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line = "";
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, ends with "\n".
                output.append(line + "\n");
            }
            p.waitFor();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                // Closes the process's streams, and ends it if an error cut the read short.
                p.destroy();
            }
        }
        return output.toString();
    }
}
