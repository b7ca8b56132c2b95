/*
 * Checks a licence against a key: the uppercased licence is encrypted with an Encryptor chosen by
 * type, the last five bytes of the result become ten uppercase hex digits, and the supplied local
 * key must match them ignoring case.
 */
package oblevex.lock;

import oblevex.cripto.Encryptor;

public class LockV2 {

	public static final int TIPO_ENTRADA = 0;
	public static final int TIPO_SAIDA = 1;
	
	private String bytesToHexString(byte[] bytes) {

        char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

        int v;		
        
		char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Maps a signed byte into 0..255, so -1 becomes 255 and prints as "ff"; the high
            // nibble, then the low nibble, each pick one hex digit.
            v = (bytes[j] + 256) % 256;
            hexChars[j * 2 + 0] = hexArray[v >> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


	public boolean chaveValida(String sLicenca, String sLocal, int iTipo){
		String s = "";

		boolean bChaveValida = false;
		
		try {

			Encryptor oEnc = null;
			
			// Any type other than TIPO_ENTRADA takes the second key and salt.
			if (iTipo == LockV2.TIPO_ENTRADA){
				
				oEnc = new Encryptor(new byte[] { /* KEY_PLACEHOLDER */ }, new byte[] { /* SALT_PLACEHOLDER */ });
				
				s = "" + sLicenca.toUpperCase();
				
			}else{
				oEnc = new Encryptor(new byte[] { /* KEY_PLACEHOLDER */ }, new byte[] { /* SALT_PLACEHOLDER */ });
				
				s = "" + sLicenca.toUpperCase();
				
			}

			byte[] b1  = oEnc.encrypt(s.getBytes());
			
			// The key is the hex of the last five encrypted bytes
			byte[] lastFive = new byte[5];
			// Encrypted output shorter than five bytes, or a null licence or local key, throws and
			// is answered with false below.
			System.arraycopy(b1, b1.length - 5, lastFive, 0, 5);
			
			String sChaveGerada = bytesToHexString(lastFive).toUpperCase();
			
			bChaveValida  = (sLocal.toUpperCase().compareTo(sChaveGerada) ==0);
			
		} catch (Exception e) {
			bChaveValida = false;
		}
	
		return bChaveValida;
		
	}
}
