package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.bean.share.NewCtlg;

/**
 * The command string holds a slash-separated pair, unlike the single names in the other requests.
 */
@Order(sort = "account,newCtlgLst")
@RequestObject(command = "creatMultiCatalog/creatMultiCatalogReq", hwPath = "/richlifeApp/devapp/ICatalog")
public class MkdirsReq {
	
	private String account;
	
	@ArrayDesc(arrName = "newCtlgLst", eleName = "newCtlg")
	private NewCtlg[] newCtlgLst;
	
	
	/**
	 * 
	 * account
	 * @return  the account
	 */
	public String getAccount() {
		return account;
	}
	
	
	/**
	 * 
	 * account
	 * @param   account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}


	/**
	 * 
	 * newCtlgLst
	 * @return  the newCtlgLst
	 */
	public NewCtlg[] getNewCtlgLst() {
		// Returns the stored NewCtlg array itself, not a copy.
		return newCtlgLst;
	}

	/**
	 * 
	 * newCtlgLst
	 * @param   newCtlgLst the newCtlgLst to set
	 */
	public void setNewCtlgLst(NewCtlg[] newCtlgLst) {
		this.newCtlgLst = newCtlgLst;
	}
	
	
}
