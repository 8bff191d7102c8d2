/*
 * Keeps a most-recent-first list of up to five package names as a Java-serialized ArrayList in a
 * file on external storage, with a separate file for each server environment key worked out in the
 * constructor. readRecentApps deserializes the file, allowing only ArrayList and String, and
 * returns an empty list on any failure. addRecentApp reads the current list, puts the given
 * package first, drops duplicates and the overflow, then rewrites the whole file. Failures are
 * logged, never thrown.
 */
package com.ralnevan.android.utils.apptoappsso;

import android.os.Environment;

import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.Platform;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Logger;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class RecentAppsList
{
	private static final int MAX_LIST_SIZE = 5;
	/**
	 * Environment key added to the file name so each region, server environment and usage keeps
	 * its own list; it stays unassigned if ServerConfig throws SDKException, which is only logged.
	 */
	private String fileSuffix;

	public RecentAppsList(){
        try {
            final ServerConfig config = ServerConfig.getInstance();
            fileSuffix = Platform.buildEnvironmentKey(config.getRegion(), config.getServerEnv(), config.getServerUsage());
        }
        catch(SDKException e){
            Logger.warn("RecentAppsLogger", "Ralnevan system is not ready.", e);
        }

    }

    private String recentAppsFilePath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.dena/ralnevan/native/apl." + fileSuffix;
    }

    private String recentAppsDirectory(){
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.dena/ralnevan/native";
    }

    private void deleteRecentAppsFile(){
        try{
            File f = new File(recentAppsFilePath());
            if(f.exists()){
                f.delete();
            }
        }
        catch(Exception e){
            Logger.warn("RecentAppsLogger", "Unexpected exception", e);
        }
    }

    /**
     * Creates the parent directories first because FileOutputStream does not create missing
     * directories.
     */
    private void ensureRecentAppsFile(){
        try{
            File d = new File(recentAppsDirectory());
            if(!d.exists()){
                d.mkdirs();
            }
            File f = new File(recentAppsFilePath());
            if(!f.exists()){
                f.createNewFile();
            }
        }
        catch(Exception e){
            Logger.warn("RecentAppsLogger", "Unexpected exception", e);
        }
    }

    /**
     * Returns the stored list, or a new empty list if the file is missing, empty, corrupted or
     * holds unexpected content; callers may modify what they get back.
     */
    public List<String> readRecentApps(){
        ObjectInputStream o = null;
        FileInputStream fis = null;
        ArrayList<String> packages = null;
        
        try{
            fis = new FileInputStream(recentAppsFilePath());
            o = new ObjectInputStream(fis){
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only ArrayList and String may be instantiated from the file; any other
                    // class, or a proxy below, raises InvalidClassException, which reaches the
                    // generic catch and leaves the file in place.
                    final String name = desc.getName();
                    if(!ArrayList.class.getName().equals(name) && !String.class.getName().equals(name)){
                        throw new InvalidClassException(name, "Unexpected class in RecentAppsList");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Proxy classes are not expected in RecentAppsList");
                }
            };
            // An allowed but wrong top-level object, such as a bare String, fails this cast with
            // ClassCastException, also handled by the generic catch.
            packages = (ArrayList<String>)o.readObject();
        }
        catch(EOFException ex){
            Logger.warn("RecentAppsLogger", "Could not read RecentAppsList.", ex);
        }
        catch (FileNotFoundException ex){
            Logger.debug("RecentAppsLogger", "RecentAppsList not found.", ex);
        }
        catch (StreamCorruptedException ex){
            Logger.warn("RecentAppsLogger", "RecentAppsList is corrupted.", ex);
            // delete the corrupted file
            deleteRecentAppsFile();
        }
        catch(Exception ex){
            Logger.warn("RecentAppsLogger", "Unexpected exception", ex);
        }
        finally{
            try{
                // Closing the object stream also closes fis; fis is closed directly only when the
                // ObjectInputStream constructor threw.
                if(null!=o){
                    o.close();
                }
                else if(null!=fis){
                    fis.close();
                }
            }
            catch(Exception ex){}
        }

        if(packages != null){
        	Logger.verbose("RecentAppsLogger", "getLogs:fetched recent app list:");
        	for(String s : packages){
        		Logger.verbose("RecentAppsLogger", s);
        	}

        }
        if(packages != null){
            return packages;
        }
        else{
            return new ArrayList<String>();
        }
    }

    /**
     * Example: with [A,B,C,D,E] stored, adding C gives [C,A,B,D,E], and adding F gives
     * [F,A,B,C,D], since count reaches 5 after D and the loop stops.
     */
    public void addRecentApp(String packageName){
    	ArrayList<String> recentAppList = new ArrayList<String>();
    	recentAppList.add(packageName);
    	int count = 1;
    	for(String pack : readRecentApps()){
    		if(!recentAppList.contains(pack)){
    			recentAppList.add(pack);
    			count++;
    		}
    		if(count>= MAX_LIST_SIZE){
    			break;
    		}
    	}


        ObjectOutputStream o = null;
        try{
            ensureRecentAppsFile();
            // FileOutputStream truncates the file, so the new list fully replaces the old one.
            o = new ObjectOutputStream(new FileOutputStream(recentAppsFilePath()));
            o.writeObject(recentAppList);
        }
        catch(Exception ex){
            Logger.warn("RecentAppsLogger", "Unexpected exception", ex);
        }
        finally{
        	try{
                if(null!=o){
                    o.close();
                }
            }
            catch(Exception ex){}
        }
    }
}
