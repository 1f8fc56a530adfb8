package cn.draritro.gamesdk.base.cipher;

/**
 * Public key that the tracking events are sealed with for the data SDK.
 */
public class RsaTools {
    public static final String RSA_PUBLIC_1024_X509_PEM = "-----BEGIN PUBLIC KEY-----\n"
            + "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8OK+HgycXrN6H6pzY7xIBmF1Z\n"
            + "yqjt6zNqCSgz4pKHKxkebFSQhnVd7H2htOXYyBbAfwoj5+9iBDgZjbGro+8KcHYD\n"
            + "+4JtBzUbVMayt6biHBufAIH7Se0Q8wspWLyGFHU4GsCZUXyxTUvJbOng8C0DfIE+\n"
            + "3VQHygiud7yULg4r6wIDAQAB\n"
            + "-----END PUBLIC KEY-----";
}
