/*
 * Keeps a server-side lock alive in an endless background loop. Every thirty minutes it reads the
 * stored lock ID from the "preferencias" shared preferences, renews that lock through ConectorLock
 * if the server still knows it, and otherwise asks the server for a new one and stores the
 * returned ID. The device key sent when creating a lock is an uppercase MD5 hex digest built from
 * Build field lengths, the Android ID and the wlan0 MAC address. The public context field must be
 * assigned before run starts, since every step reads it.
 */
package oblevex.pksfalcao40.pedmais.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorLock;
import oblevex.java.Oblevex;

public class ThreadRenovaLock implements Runnable{
        
        public Context context = null;
        
        
        public void run(){
                ConectorLock conectorLock = new ConectorLock();
                
    			try{
                // Errors inside one cycle are logged by the inner catch and the loop goes on to
                // the next sleep. Only an exception outside it, such as an interrupt during
                // Thread.sleep, reaches the outer catch and ends the thread.
                while(true){
                        try{
                        	String lockID = recuperaLockId(context);
                                // An empty ID, the default when nothing was ever stored, goes
                                // straight to creating a new lock without asking the server.
                                if (!lockID.equals("")) {
                                        if (conectorLock.lockExiste(lockID, Apoio.getSenha(), Apoio.getAPIKEY(), this.context)){
                                                conectorLock.renovaLock(lockID, Apoio.getSenha(), 3000, Apoio.getAPIKEY(),this.context);
                                        }else{
                                                this.criaLock();
                                        }
                                }else{
                                        this.criaLock();
                                }
                        }catch(Exception e){
                                LogTrace.escreve(Oblevex.localErro(ThreadRenovaLock.class, e), Apoio.getPathLogs(this.context), Apoio.getArqErr());
                        }
                        //meia hora
                        Thread.sleep(1800000);
                }
			}catch(Exception e){
				LogTrace.escreve(Oblevex.localErro(ThreadRenovaLock.class, e), Apoio.getPathLogs(this.context), Apoio.getArqErr());
			}
        }
        
        /**
         * Cria o lock no servidor e grava o ID retornado (ou vazio) nas preferências.
         * 
         * @return false pois não possui lock do servidor
         */
        private boolean criaLock() throws Exception{
                ConectorLock conectorLock = new ConectorLock();
            	String lockID = "";

                // Whatever the server returns is stored, so an empty reply writes "" and the next
                // cycle tries to create the lock again.
                lockID = conectorLock.enviaLockParaServidor(retornaChave(context),
                		Apoio.getNumeroComanda(), Apoio.getSenha(), Apoio.getAPIKEY(), "comandas", 3600, context);
                
                if (!lockID.equals("")) {
                        defineLock(lockID,this.context);
                }else{
                        defineLock("",this.context);
                }
                // The result is always false and run does not read it.
                return false;
        }
        
        /**
         * Grava o ID do lock nas preferências.
         * 
         * @param numeroID
         *            -ID do lock a ser definida
         */
        private void defineLock(String numeroID, Context context) throws Exception{
                SharedPreferences.Editor salvaLockID = context
                                .getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit();
                salvaLockID.putString("lockid", numeroID);
                // commit writes synchronously, so the next recuperaLockId call sees the new value.
                salvaLockID.commit();
        }
        
        private String recuperaLockId(Context context) throws Exception {
            final SharedPreferences getPrefs = context.getSharedPreferences("preferencias", 0);
            // Mode 0 is MODE_PRIVATE on the same file defineLock writes; a missing key yields "".
            String lockid = getPrefs.getString("lockid","");
            return lockid;
        }
        
        /***************** Recupera o mac address de rede. **************************/
        public String retornaMacAddress() throws Exception{
			String valor = "";
			StringBuilder buf = new StringBuilder();
			try {
				// Só é devolvido se a varredura das interfaces terminar sem erro.
				String encontrado = "";
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface intf : interfaces) {
					// Only an interface named wlan0 contributes, so without one the result is "".
					// A wlan0 without a hardware address returns "" at once, and any exception
					// while scanning also leaves "".
					if (intf.getName().equalsIgnoreCase("wlan0")){
						byte[] mac = intf.getHardwareAddress();
						if (mac==null){
							return "";
						}
	
						for (byte aMac : mac) {
							// Masking with 0xFF maps signed bytes to 0–255, and single digits get
							// a leading zero, so byte -1 gives "ff" and 10 gives "0a". The colons
							// are stripped afterwards, leaving twelve hex digits for a six-byte
							// address.
							String hex = Integer.toHexString(aMac & 0xFF);
							if (hex.length() == 1){
								hex = '0' + hex;
							}
							buf.append(hex + ":");
						}
	
						if (buf.length() > 0){
							buf.deleteCharAt(buf.length() - 1);
						}
						encontrado = buf.toString().replace(":", "");            
					}
				}
				valor = encontrado;
			} catch (Exception ex) {} 
			return valor;
        }

        /************ Método que retorna a chave do dispositivo *******************************/
        public String retornaChave(Context contexto) throws Exception{
            // Each Build string adds only its length mod 10 as one digit; for example, a
            // 7-character MODEL adds "7".
            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); 
            String m_szAndroidID = Settings.Secure.getString(contexto.getContentResolver(), Settings.Secure.ANDROID_ID); 
            String m_wlanMacAddress = retornaMacAddress();
            // String concatenation turns a null Android ID into the text "null".
            String enco = m_szDevIDShort + m_szAndroidID + m_wlanMacAddress;

            java.security.MessageDigest messageDigest;
		    messageDigest = MessageDigest.getInstance("MD5");
		    messageDigest.update(enco.getBytes(), 0, enco.length());
		    byte[] md5sum = messageDigest.digest();
		    
		    String line = "";
		    int a, i;
		    // Each of the 16 digest bytes becomes two hex digits, with a leading zero for values
		    // up to 15, so the key is always 32 characters, uppercased on return.
		    for (i=0; i<md5sum.length; i++) {
		        a = md5sum[i];
		        a = a & 255;
		        if (a <= 15) {
		            line += "0";
		        }
		        line += Integer.toHexString(a);
		    }

		    return line.toUpperCase();
        }
        
}
