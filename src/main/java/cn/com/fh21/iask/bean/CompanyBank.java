/*
 * Response model whose Bank object holds two lists of bank entries, company and person, alongside
 * the logid, errno and errmsg fields inherited from Captchar. Every value is kept as a String or a
 * list exactly as set, with no parsing or checks. Setters store the given references directly. The
 * toString methods chain from this class into Bank and then into each Banks entry.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

public class CompanyBank extends Captchar {

	private Bank bank;

	@Override
	public String toString() {
		// Puts the inherited logid, errno and errmsg next to the nested bank, so one log line
		// shows the whole response.
		return "CompanyBank [bank=" + bank + ", logid=" + logid + ", errno=" + errno + ", errmsg=" + errmsg + "]";
	}

	public Bank getBank() {
		return bank;
	}

	public void setBank(Bank bank) {
		this.bank = bank;
	}

	/**
	 * Static nested class, so it can be built without a CompanyBank instance. Both lists stay null
	 * until their setters are called.
	 */
	public static class Bank {
		private List<Banks> company;
		private List<Banks> person;

		public List<Banks> getCompany() {
			return company;
		}

		/**
		 * Stores the caller's list reference. Later changes to that list show through getCompany.
		 */
		public void setCompany(List<Banks> company) {
			this.company = company;
		}

		public List<Banks> getPerson() {
			return person;
		}

		public void setPerson(List<Banks> person) {
			this.person = person;
		}

		@Override
		public String toString() {
			// Printing a list calls Banks.toString for each entry, so every entry's nine fields
			// appear in this output.
			return "Bank [company=" + company + ", person=" + person + "]";
		}

		/**
		 * A single bank entry with nine String fields. ispublic is text, not a boolean, so tests
		 * on it must compare strings.
		 */
		public static class Banks {
			private String bank_name;
			private String user_name, bank_num, deposit_bank ,bank_logo, icon,little_icon,password, ispublic;
	

			public String getBank_name() {
				return bank_name;
			}

			public void setBank_name(String bank_name) {
				this.bank_name = bank_name;
			}

			public String getUser_name() {
				return user_name;
			}

			public void setUser_name(String user_name) {
				this.user_name = user_name;
			}

			public String getBank_num() {
				return bank_num;
			}

			public void setBank_num(String bank_num) {
				this.bank_num = bank_num;
			}

			public String getDeposit_bank() {
				return deposit_bank;
			}

			public void setDeposit_bank(String deposit_bank) {
				this.deposit_bank = deposit_bank;
			}
			
			public String getBank_logo() {
				return bank_logo;
			}

			public void setBank_logo(String bank_logo) {

				this.bank_logo = bank_logo;

			}


			public String getIcon() {
				return icon;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}


			public String getLittle_icon() {
				return little_icon;
			}

			public void setLittle_icon(String little_icon) {
				this.little_icon = little_icon;
			}

			public String getPassword() {
				return password;
			}

			public void setPassword(String password) {
				this.password = password;
			}

			public String getIspublic() {
				return ispublic;
			}

			public void setIspublic(String ispublic) {
				this.ispublic = ispublic;
			}

			@Override
			public String toString() {
				// Lists all nine fields in declaration order.
				return "Banks [bank_name=" + bank_name + ", user_name=" + user_name + ", bank_num=" + bank_num
						+ ", deposit_bank=" + deposit_bank + ", bank_logo=" + bank_logo + ", icon=" + icon + ", little_icon=" + little_icon
						+ ", password=" + password + ", ispublic=" + ispublic + "]";
			}
		}
	}
}
