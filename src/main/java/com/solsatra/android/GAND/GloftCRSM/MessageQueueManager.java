/*
 * Persists at most one message per queue type, and each type has two file slots, stored and async.
 * A message is written as its toString() text, encrypted with Crypto.KEY and encoded as UTF-8.
 * Reading decodes the bytes, decrypts text carrying the encrypted prefix, rejects text with
 * control characters and parses the rest into b. takeMessage moves a message from the stored slot
 * to the async slot. validateVersion wipes both slots of every type when the version changes. The
 * three lock objects serialize async-slot file access per type; stored-slot access takes no lock.
 */
package com.solsatra.android.GAND.GloftCRSM;

import com.google.android.gms.a.b.a.b;

import java.nio.charset.Charset;

// Queue types: 0 = stream, 1 = priority, 2 = batched.
public final class MessageQueueManager
{
    private static String batchedAsyncName = null;
    private static String batchedName = null;
    private Crypto cryptoInstance = null;
    /**
     * Built by the first getInstance call; any Crypto passed to later calls is ignored.
     */
    private static MessageQueueManager instance = null;
    private static String priorityAsyncName = null;
    private static String priorityName = null;
    private static String streamAsyncName = null;
    private static String streamName = null;
    private final Object priorityLock = new Object();
    private final Object streamLock = new Object();
    private final Object batchedLock = new Object();

    /**
     * Each type has a stored file name and an async file name ending in _Async.
     */
    static
    {
        priorityName = "GLOT_Priority";
        streamName = "GLOT_Stream";
        batchedName = "GLOT_Batched";
        priorityAsyncName = "GLOT_Priority_Async";
        streamAsyncName = "GLOT_Stream_Async";
        batchedAsyncName = "GLOT_Batched_Async";
    }

    private MessageQueueManager(Crypto ref)
    {
        this.cryptoInstance = ref;
    }

    /**
     * Deletes the stored-slot file of one type without taking a lock; unknown types and failures
     * are ignored.
     */
    private static void deleteStored(int type)
    {
        try
        {
            switch (type)
            {
            case 0:
                FileStore.delete(streamName);
                break;
            case 1:
                FileStore.delete(priorityName);
                break;
            case 2:
                FileStore.delete(batchedName);
                break;
            }

        }
        catch (Exception e)
        {
        }
    }

    public static MessageQueueManager getInstance(Crypto ref)
    {
        if (instance == null)
        {
            instance = new MessageQueueManager(ref);
        }
        return instance;
    }

    // Drops every stored queue when the first stored message has another version.
    public final boolean validateVersion(int checkVersionCode)
    {
        // Checks stream, then priority, then batched, and compares only the first message found.
        // Returns true when nothing is stored or the versions match. For example, a stored version
        // 3 checked against 4 deletes all six files and returns false.
        b msg = readMessage(0);
        if (msg == null)
        {
            msg = readMessage(1);
        }
        if (msg == null)
        {
            msg = readMessage(2);
        }
        if (msg != null && checkVersionCode != msg.getVersionCode())
        {
            deleteStored(0);
            deleteStored(1);
            deleteStored(2);
            deleteAsync(0);
            deleteAsync(1);
            deleteAsync(2);
            return false;
        }
        return true;
    }

    /**
     * Checks whether the async-slot file exists, under that type's lock; unknown types give false.
     */
    public final boolean hasStored(int type)
    {
        boolean hasStored = false;
        switch (type)
        {
        case 0:
            synchronized (this.streamLock)
            {
                hasStored = FileStore.exists(streamAsyncName);
            }
            break;
        case 1:
            synchronized (this.priorityLock)
            {
                hasStored = FileStore.exists(priorityAsyncName);
            }
            break;
        case 2:
            synchronized (this.batchedLock)
            {
                hasStored = FileStore.exists(batchedAsyncName);
            }
            break;
        }
        return hasStored;
    }

    /**
     * Existence alone is not enough: the async file must also decode into a message, so a file
     * that fails to read, decrypt or parse, or that holds control characters, counts as not
     * pending.
     */
    public final boolean hasPendingAsync(int type)
    {
        if (hasStored(type) && readAsync(type) != null)
        {
            return true;
        }
        return false;
    }

    public final void clearAsync(int type)
    {
        deleteAsync(type);
    }

    // Moves the stored message into the async slot.
    public final b takeMessage(int which)
    {
        // The stored copy is deleted only after the async write succeeds. If that write fails, the
        // method returns null and the stored message stays for a later call.
        b message = readMessage(which);
        if (message != null) { if (saveAsync(message, which)) deleteStored(which); else message = null; } 
        return message;
    }

    /**
     * Unknown types write nothing and still return true. False comes from a write that fails, which
     * is also logged, or from an exception while writing.
     */
    public final boolean saveMessage(b message, int which)
    {
        String data = message.toString();
        // Encryption runs before the type is checked, so it also runs for an unknown type that
        // then writes nothing.
        data = this.cryptoInstance.encrypt(data, Crypto.KEY);

        try
        {
            switch (which)
            {
            case 0:
                if (!FileStore.write(streamName, data.getBytes(Charset.forName("UTF-8"))))
                {
                    FileStore.logError("CircularSynchronizer.serialize: cannot save '" + streamName + "' file!!!");
                    return false;
                }
                return true;
            case 1:
                if (!FileStore.write(priorityName, data.getBytes(Charset.forName("UTF-8"))))
                {
                    FileStore.logError("CircularSynchronizer.serialize: cannot save '" + priorityName + "' file!!!");
                    return false;
                }
                return true;
            case 2:
                if (!FileStore.write(batchedName, data.getBytes(Charset.forName("UTF-8"))))
                {
                    FileStore.logError("CircularSynchronizer.serialize: cannot save '" + batchedName + "' file!!!");
                    return false;
                }
                return true;
            }
        }
        catch (Exception e)
        {
            // An exception during the write is logged and returns false, the same as a write that
            // FileStore refuses.
            FileStore.logException(e);
            return false;
        }

        return true;
    }

    /**
     * Deletes the async-slot file under that type's lock; failures and unknown types are ignored.
     */
    final void deleteAsync(int type)
    {
        try
        {
            switch (type)
            {
            case 0:
                synchronized (this.streamLock)
                {
                    FileStore.delete(streamAsyncName);
                }
                break;
            case 1:
                synchronized (this.priorityLock)
                {
                    FileStore.delete(priorityAsyncName);
                }
                break;
            case 2:
                synchronized (this.batchedLock)
                {
                    FileStore.delete(batchedAsyncName);
                }
                break;
            }

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns null for unknown types, missing files, text with control characters, or any failure
     * while decoding, decrypting or parsing; failures are logged.
     */
    final b readMessage(int type)
    {
        b message = null;
        byte[] data = null;
        switch (type)
        {
        case 0:
            data = FileStore.read(streamName);
            break;
        case 1:
            data = FileStore.read(priorityName);
            break;
        case 2:
            data = FileStore.read(batchedName);
            break;
        }
        if (data != null)
        {
            try
            {
                String priorityMessageString = FileStore.decode(data, 0);
                // Only text starting with this prefix is decrypted; any other text goes to the
                // control-character check and parsing unchanged.
                if (priorityMessageString.startsWith("JavaGLOTv3Encrypted"))
                {
                    priorityMessageString = this.cryptoInstance.decrypt(priorityMessageString, Crypto.KEY);
                }
                // A stored message with control characters is reported under code 162005 and its
                // file deleted, so the same bad data is not read again.
                if (FileStore.containsControlChars(priorityMessageString))
                {
                    FileStore.logDebug("Data read on GetMessage from file " + type + " have control character!");
                    this.cryptoInstance.report(162005, "[Manager]: (!) Sending isolated invalid package over the network!", "N/A");

                    switch (type)
                    {
                    case 0:
                        deleteStored(0);
                        break;
                    case 1:
                        deleteStored(1);
                        break;
                    case 2:
                        deleteStored(2);
                        break;
                    }

                }
                else
                {
                    message = new b(priorityMessageString);
                }
            }
            catch (Exception e)
            {
                FileStore.logException(e);
            }
        }
        return message;
    }

    /**
     * Decodes the same way as readMessage, but holds the type's lock only for the file read. A bad
     * async file is reported and left in place, whereas a bad stored file is deleted.
     */
    final b readAsync(int type)
    {
        b message = null;
        byte[] data = null;
        switch (type)
        {
        case 0:
            synchronized (this.streamLock)
            {
                data = FileStore.read(streamAsyncName);
            }
            break;
        case 1:
            synchronized (this.priorityLock)
            {
                data = FileStore.read(priorityAsyncName);
            }
            break;
        case 2:
            synchronized (this.batchedLock)
            {
                data = FileStore.read(batchedAsyncName);
            }
            break;
        }
        if (data != null)
        {
            try
            {
                String priorityAsyncMessageString = FileStore.decode(data, 0);
                if (priorityAsyncMessageString.startsWith("JavaGLOTv3Encrypted"))
                {
                    priorityAsyncMessageString = this.cryptoInstance.decrypt(priorityAsyncMessageString, Crypto.KEY);
                }
                if (FileStore.containsControlChars(priorityAsyncMessageString))
                {
                    FileStore.logDebug("Data read on GetMessageAsync from file " + type + " have control character!");
                    this.cryptoInstance.report(162005, "[Manager]: (!) Sending isolated invalid package over the network!", "N/A");
                }
                else
                {
                    message = new b(priorityAsyncMessageString);
                }
            }
            catch (Exception e)
            {
                FileStore.logException(e);
            }
        }
        return message;
    }

    /**
     * Writes the async slot under the type's lock; as in saveMessage, unknown types write nothing
     * and return true.
     */
    public final boolean saveAsync(b message, int which)
    {
        String data = message.toString();
        data = this.cryptoInstance.encrypt(data, Crypto.KEY);

        try
        {
            switch (which)
            {
            case 0:
                synchronized (this.streamLock)
                {
                    if (!FileStore.write(streamAsyncName, data.getBytes(Charset.forName("UTF-8"))))
                    {
                        FileStore.logError("CircularSynchronizer.serialize: cannot save '" + streamAsyncName + "' file!!!");
                        return false;
                    }
                    return true;
                }
            case 1:
                synchronized (this.priorityLock)
                {
                    if (!FileStore.write(priorityAsyncName, data.getBytes(Charset.forName("UTF-8"))))
                    {
                        FileStore.logError("CircularSynchronizer.serialize: cannot save '" + priorityAsyncName + "' file!!!");
                        return false;
                    }
                    return true;
                }
            case 2:
                synchronized (this.batchedLock)
                {
                    if (!FileStore.write(batchedAsyncName, data.getBytes(Charset.forName("UTF-8"))))
                    {
                        FileStore.logError("CircularSynchronizer.serialize: cannot save '" + batchedAsyncName + "' file!!!");
                        return false;
                    }
                }
                // For type 2 the return comes after the lock is released; the result is the same
                // as for the other types.
                return true;
            }
        }
        catch (Exception ex)
        {
            FileStore.logException(ex);
            return false;
        }

        return true;
    }
}
