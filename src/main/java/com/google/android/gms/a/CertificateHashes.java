/*
 * Holds the known certificate hashes: one cached weakly, one kept fixed.
 */
package com.google.android.gms.a;

final class CertificateHashes {
    static final CertificateHash[] KNOWN = {new LazyFixedCertificateHash(CertificateHash.toBytes("")), new FixedCertificateHash(CertificateHash.toBytes(""))};
}
