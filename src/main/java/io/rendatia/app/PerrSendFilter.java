/*
 * Directory walk callback that uploads each pending error report once. An entry matching
 * util.perrFilePattern is skipped if a sibling marker exists, named from the two captured groups
 * plus ".sent". Otherwise the file is sent and the marker is created only on success, so failed
 * sends are retried on a later walk.
 */
package io.rendatia.app;

import android.util.Base64;

import java.util.regex.Matcher;

class PerrSendFilter implements ProcEntryCallback {
    final PerrSender owner;

    PerrSendFilter (PerrSender owner) {
        this.owner = owner;
    }

    @Override
    public int onEntry(String rootDir, String entry, String fullPath,
            Object cbArg) {
        Matcher matcher = util.perrFilePattern.matcher(entry);
        if (!matcher.matches()) // not a perr file
            return 0;
        String pendingPath = rootDir+"/"+matcher.group(1)+"."+matcher.group(2)+".sent";
        String seq = matcher.group(2);
        if (util.fileExists(pendingPath))
            return 0; // already sent
        byte[] serialized = util.readFileBytes(fullPath);
        if (serialized == null)
            return 0;
        // Strips the leading digits_digits_ prefix and any repeated perr_ to get the report type.
        // For example, group 1 of "12_34_perr_crash" yields "crash".
        String type = matcher.group(1).replaceFirst("^[0-9]+_[0-9]+_(perr_)*", "");
        // Checked only after the file is read; with no conf, the entry stays unsent and no marker
        // is written.
        if (util.conf == null) {
            util.log(3, "perr send failed m_conf null");
            return 0;
        }
        String url = util.getPerrUrl();
        // uijava_crash reports go as text. All others are Base64 encoded with DEFAULT flags, which
        // wrap the output with line breaks.
        String val = type.equals("uijava_crash") ? util.bytesToString(serialized) :
            Base64.encodeToString(serialized, Base64.DEFAULT);
        if (util.sendPerrFile(url, type, util.parseSeq(seq),
                    entry, val) == 0)
            util.writeFile(pendingPath, ""); // touch
        else
            util.log(3, "perr_p_send failed");
        // Returns 0 whatever happened to this entry.
        return 0;
    }
}
